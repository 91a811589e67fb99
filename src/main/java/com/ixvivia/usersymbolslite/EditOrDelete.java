package com.ixvivia.usersymbolslite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class:            EditOrDelete
 * Description:    This class is used to delete symbols or pre/suffixes from the system.
 */

public class EditOrDelete extends Activity implements TextToSpeech.OnInitListener {	
	/*
	 *  Requested activity 
	 */
	public static final int MESSAGE_EDIT = 12;
	
	/*
	 * Display variables
	 */
	public int ScreenHeight, ScreenWidth, density;
	
	/*
	 * TTS flags to deal sythesiser data
	 */
	public int VOICE_DATA_CHECK = 1;
	/**
	 * Created only after the voice-data check finds voices.
	 */
	public TextToSpeech tts;
	public boolean ttsIsInit = false;
	
	/*
	 * Displays
	 */
	TextView tv1, tv2;
	GridView gv1;
	Button yes, no, arrup, arrdn;
	
	/*
	 * Variables for option menu
	 */
	int commState, inputState;
	
	/*
	 * Type of deletion to be carried out
	 * 0 = symbols
	 * 1 = pre/suffixes
	 * 2 = edit symbols
	 * 3 = edit pre/suffixes
	 */
	int delType = 0;
	
	/*
	 * Stored files
	 */
	String[] savedSymbolName = new String[50];
	Bitmap[] savedSymbol = new Bitmap[50];
	int storedSymbols = 0;
	String[] savedPrefixName = new String[50];
	Bitmap[] savedPrefix = new Bitmap[50];
	int storedPrefixes = 0;
	
	/*
	 * Files to display
	 */
	String[] displayNames = new String[50];
    Bitmap[] displayImages = new Bitmap[50];
	
	/*
	 * Selected symbols controls
	 */
	int startSymPos = 0;
	int dispSymCount = 0;
	int selectedItem = -1;
	int highlight = -1;
	
	/*
	 * Adapter
	 */
	public SymbolsAdapter adapter;
	
	/*
	 * Screen item touch timers
	 */
	long down = 0;
	long up = 0;
	int downFlag = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		/* 
		 * Set main screen view
		 */
		setContentView(R.layout.delete);
		
		/*
		 * Get screen dimensions
		 */
		GetScreenDims();
		
		/*
		 * Determine whether pre/suffix or symbol delete requested 
		 */
		delType = getIntent().getIntExtra("type", 0);
		
		/*
		 * Get preferences stored
		 */
		SharedPreferences myPrefs = getSharedPreferences("Speech", MODE_PRIVATE);
		// A default of 1 means spoken messages are on unless a preference says otherwise.
		commState = myPrefs.getInt("Command", 1);
	    inputState = myPrefs.getInt("Input", 1);
	    
	    /*
		 * Set up the screen
		 */
		setInitialScreen();
		
		/*
		 * Fill the grid with the symbols or pre/suffixes
		 */
		getFiles();
		
		/*
		 * Screen display onscreen touch listener
		 */
		gv1.setOnTouchListener(new View.OnTouchListener()
		{						
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Touched item
				int position = gv1.pointToPosition((int)event.getX(), (int)event.getY());
				
				/*
				 * Record initial touch time
				 */
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// ACTION_DOWN must return true for the grid to deliver the matching ACTION_UP,
					// and only positions that hold an item count.
					if(delType == 0 || delType == 2)
					{
						if(position >=0 && position < storedSymbols)
						{
							down = System.currentTimeMillis();
							downFlag = 0;
							return true;
						}
					}
					else
					{
						if(position >=0 && position < storedPrefixes)
						{
							down = System.currentTimeMillis();
							downFlag = 0;
							return true;
						}
					}
				}
				
				/*
				 * Determine touch time for release and select symbol if < 0.6s
				 */
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(delType == 0 || delType == 2)
					{
						if(position >=0 && position < storedSymbols)
						{
							up = System.currentTimeMillis();
							downFlag = 0;
							// Only a release within 600 ms of the down event selects; a longer
							// press returns false and selects nothing.
							if(up - down < 600)
							{
								highlightList(position);
								selectedItem = position;
								// position is relative to the grid page, so startSymPos is added
								// to get the index into the saved arrays.
								setTextItem(startSymPos + position);
								return true;
							}
						}
					}
					else
					{
						if(position >=0 && position < storedPrefixes)
						{
							up = System.currentTimeMillis();
							downFlag = 0;
							if(up - down < 600)
							{
								highlightList(position);
								selectedItem = position;
								setTextItem(startSymPos + position);
								return true;
							}
						}
					}
				}
				return false;
			}		
		});
		
		yes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				/*
				 * Remove currently selected files after confirmation
				 */
				boolean returnFlag = false;
				if(delType == 0)
				{
					// startSymPos + selectedItem is the absolute index of the confirmed item; the
					// yes button is only shown in the delete modes 0 and 1.
					removeSymbol(savedSymbolName[startSymPos + selectedItem]);
					// When the last item is gone, removeSymbol or removePrefix has already called
					// updateAndReturn, so the controls are only hidden here.
					if(storedSymbols == 0) returnFlag = true;
				}
				if(delType == 1)
				{
					removePrefix(savedPrefixName[startSymPos + selectedItem]);
					if(storedPrefixes == 0) returnFlag = true;
				}
				
				/*
				 * Update screen and information displayed
				 */
				if(returnFlag)
				{
					tv1.setVisibility(View.GONE);
					yes.setVisibility(View.GONE);
					no.setVisibility(View.GONE);
				}
				else
				{
					tv1.setText("Select item to delete or return to previous");
					speak("Select item to delete, orr return to previous", TextToSpeech.QUEUE_FLUSH, 1);
					yes.setVisibility(View.GONE);
					no.setVisibility(View.GONE);
				}
				getFiles();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				/*
				 * Restore the screen to default values
				 */
				tv1.setText("Select item to delete or return to previous");
				speak("Select item to delete, orr return to previous", TextToSpeech.QUEUE_FLUSH, 1);
    			yes.setVisibility(View.GONE);
    			no.setVisibility(View.GONE);
				selectedItem = -1;
				highlightList(-1);				
				getFiles();				
			}
		});
		
		arrup.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				/*
                 * Spoken feedback
                 */
                speak("Previous", 1, 1);
                yes.setVisibility(View.GONE);
    			no.setVisibility(View.GONE);
                /*
				 * Move up the list by one page (18 symbols)
				 */
				if(startSymPos > 17)
				{
					startSymPos-=18;
					loadDisplaySymbols(startSymPos);
				}				
			}
		});
		
		arrdn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				/*
                 * Spoken feedback
                 */
                speak("Next", 1, 1);
                yes.setVisibility(View.GONE);
    			no.setVisibility(View.GONE);
                /*
				 * Move down the list by one page (18 symbols)
				 */
				if(startSymPos + 18 < storedSymbols)
				{
					startSymPos+=18;
					loadDisplaySymbols(startSymPos);
				}
			}
		});		
	}
	
	@Override
	public void onBackPressed()
	{
		speak("back", 2, 1);
		/*
		 * Go back to previous screen if selected
		 */
		updateAndReturn();
	}
	
    @Override
    public void onStart()
    {
    	super.onStart();
    	 /* 
		 * Text to Speech functionality setup
		 */
    	Intent checkIntent = new Intent();
	    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    startActivityForResult(checkIntent, VOICE_DATA_CHECK);
    }
    
	//-------------------------- TTS -----------------------------------

    @Override
    public void onInit(int initStatus) 
    {         
    	/* 
    	 * Check for success
    	 */
        if (initStatus == TextToSpeech.SUCCESS) 
        {
        	/*
        	 * Set up for blind users
        	 */
        	if(delType == 2 || delType == 3) 
        		speak("Select item to edit, orr return to previous", TextToSpeech.QUEUE_FLUSH, 1);
        	else 
        		speak("Select item to delete, orr return to previous", TextToSpeech.QUEUE_FLUSH, 1);
        }
    }
    
    @Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) 
    {  
    	//call the superclass method first
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	/*
    	 * Check for voice data
    	 */
        if (requestCode == VOICE_DATA_CHECK)  
        {
            // With no voices installed the installer is opened and tts stays unset; a cancelled
            // check, with no data or no list, counts as no voices.
            ArrayList<String> voices = data == null ? null
            		: data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
            if (voices == null || voices.isEmpty()) 
            {
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA); 
                startActivity(intent);
            }
            else 
            {
                if(tts != null) tts.shutdown(); // the engine of an earlier start
                tts = new TextToSpeech(this, this);
            }
        }
    
        if (requestCode == MESSAGE_EDIT) 
        {
            if (resultCode == RESULT_OK) 
            {
                returnToUser();
            }
        }
	}
	
	public void speak(String say, int priority, int type)
	{
		boolean flag = false;
		
		/*
		 * Decide if the message is to be played based upon the type and the settings
		 */
		if(type == 1 && commState == 1) flag = true;
		if(type == 2 && inputState == 1) flag = true;
		if(type == 3) flag = true;
		
		/*
		 * Speak the corresponding meaning according to the priority
		 */
		// Nothing is said while there is no engine, as when no voices are installed.
		if(flag == true && tts != null)
		{
			// Callers pass TextToSpeech.QUEUE_FLUSH (0) or QUEUE_ADD (1) as the priority, which
			// land on cases 0 and 1; any value outside 0 to 2 says nothing.
			switch(priority)
			{
			  	case 0:	tts.speak(say, TextToSpeech.QUEUE_FLUSH, null);
			  			break;
			  	case 1:	tts.speak(say, TextToSpeech.QUEUE_ADD, null);
			  			break;
			  	case 2:	tts.speak(say, TextToSpeech.QUEUE_FLUSH, null);
						while(tts.isSpeaking()); 
			  			break;
			  }
		  }
	}
	
	private void GetScreenDims()
	{		
		/*
		 * Get screen dimensions
		 */
		ScreenHeight = getResources().getDisplayMetrics().heightPixels;
    	ScreenWidth = getResources().getDisplayMetrics().widthPixels;
    	density = getResources().getDisplayMetrics().densityDpi;		
	}
	
	//----------------------- Screen Setup -----------------------------
	
	public void setInitialScreen()
	{
		/*
		 * Link screen items and set all relevant values
		 */
		tv1 = findViewById(R.id.deleteinstr);
		if(delType == 2 || delType == 3) tv1.setText("Select item to edit or return to previous");
		else tv1.setText("Select item to delete or return to previous");
		tv2 = findViewById(R.id.caption);
		if(delType == 0) tv2.setText("Delete Symbol");
		else if(delType == 1) tv2.setText("Delete Start Word");
		else if(delType == 2) tv2.setText("Edit Symbol");
		else if(delType == 3) tv2.setText("Edit Start Word");
		gv1 = findViewById(R.id.options);
		yes = findViewById(R.id.yes);
		ViewGroup.LayoutParams lp = yes.getLayoutParams();
		lp.width = ScreenWidth / 8;
		// Buttons are shorter on 320 dpi screens, e.g. 1280 pixels high gives 106 instead of 128.
		if(density == 320)lp.height = ScreenHeight / 12;
		else lp.height = ScreenHeight / 10;
		yes.setLayoutParams(lp);
		yes.setVisibility(View.GONE);
		no = findViewById(R.id.no);
		lp = no.getLayoutParams();
		lp.width = ScreenWidth / 8;
		if(density == 320)lp.height = ScreenHeight / 12;
		else lp.height = ScreenHeight / 10;
		no.setLayoutParams(lp);
		no.setVisibility(View.GONE);
		arrup = findViewById(R.id.up);
		arrdn = findViewById(R.id.down);		
	}
	
	public void getFiles()
	{
		/*
		 * Read the files stored on the device for display
		 */
		storedSymbols = readUserFolder();
		storedPrefixes = readPrefixFolder();
		gv1.setVerticalScrollBarEnabled(false);
		arrup.setVisibility(View.GONE);
		arrdn.setVisibility(View.GONE);
		if(delType == 1 || delType == 3)
		{
			// Prefix modes show all items in one SymbolsAdapter; -1 means no highlighted item.
			adapter = new SymbolsAdapter(this, savedPrefixName, savedPrefix, storedPrefixes, -1); 
			gv1.setAdapter(adapter);
		}
		else
		{
			// Every reload goes back to the first page.
			startSymPos = 0;
			loadDisplaySymbols(startSymPos); 
		}
	}
	
	public void loadDisplaySymbols(int startPos)
	{
		/*
		 * Cope with grid scrolling if there are more than 18 items to be displayed
		 */
		int i, pos;
		if(storedSymbols < 19)
		{
			arrup.setVisibility(View.GONE);
			arrdn.setVisibility(View.GONE);
		}		
		// startSymPos only takes multiples of 18, so any value above 5 means a previous page.
		if(startSymPos > 5)
		{
			arrup.setVisibility(View.VISIBLE);
		}
		else arrup.setVisibility(View.GONE);
		if(storedSymbols > 18)
		{
			// With 40 symbols the down arrow shows at starts 0 and 18 and hides at 36, since 36 is
			// not below 40 - 18 = 22.
			if(startSymPos < storedSymbols-18)
			{
				arrdn.setVisibility(View.VISIBLE);
			}
			else arrdn.setVisibility(View.GONE);
		}		
		// Page size is capped at 18, e.g. 40 symbols from start 36 gives 4 cells.
		dispSymCount = storedSymbols - startSymPos;
		if(dispSymCount > 18) dispSymCount = 18;
		pos = 0;
		// Copies the current page into displayNames and displayImages from index 0, which is what
		// ImageAdapter1 reads.
		for(i=startPos; i<dispSymCount+startPos;i++)
		{
			displayNames[pos] = savedSymbolName[i];
			displayImages[pos] = savedSymbol[i];
			pos++;
		}
		gv1.setAdapter(new ImageAdapter1(this));
	}
	
	public void highlightList(int position)
	{
		/*
		 * Highlight selected item on the grid
		 */
		highlight = position;
		if(delType == 1 || delType == 3)
		{
			// The adapter is rebuilt so every cell is created again with the new highlight.
			adapter = new SymbolsAdapter(this, savedPrefixName, savedPrefix, storedPrefixes, position);
			gv1.setAdapter(adapter);
		}
		else gv1.setAdapter(new ImageAdapter1(this));
	}
	
	public void setTextItem(int position)
	{
		/*
		 * Ask the user to confirm deletion
		 */
		if(delType == 2 || delType == 3) tv1.setVisibility(View.GONE);
		else
		{
			yes.setVisibility(View.VISIBLE);
			no.setVisibility(View.VISIBLE);
			arrup.setVisibility(View.GONE);
			arrdn.setVisibility(View.GONE);
			tv1.setText("Are you sure you want\n\r to delete this item");
			speak("Are you sure you want to delete this item", TextToSpeech.QUEUE_FLUSH, 1);
		}
	}
	
	public void removeSymbol(String symName)
	{
		/*
		 * Delete the selected symbol
		 */
		deleteSymbol(symName);
		storedSymbols = readUserFolder();
		if(storedSymbols == 0) updateAndReturn();
		else
		{
			selectedItem = -1;
			// After a deletion the list restarts at the first page with no selection.
			loadDisplaySymbols(0);
			gv1.setAdapter(new ImageAdapter1(this));
		}
	}
	
	public void removePrefix(String preName)
	{
		/*
		 * Delete the selected pre/suffix
		 */
		deletePrefix(preName);
		storedPrefixes = readPrefixFolder();
		if(storedPrefixes == 0) updateAndReturn();
		else
		{
			adapter = new SymbolsAdapter(this, savedPrefixName, savedPrefix, storedPrefixes, -1); 
			gv1.setAdapter(adapter);
		}
	}
	
	//-------------------------- Menu Control -----------------------------
	
	public void updateAndReturn()
	{		
		/*
		 * Shut down resources before returning to the settings screen
		 */
		if(tts != null) tts.shutdown();
		Intent i = new Intent();
		// The caller gets delType back, so it knows which list was shown.
		i.putExtra("type", delType);
		setResult(RESULT_OK, i);
		finish();
	}
	
	public void returnToUser()
	{
		/*
		 * Return to the calling screen with the flag set
		 */
		Intent i = new Intent();
		// Sent when the edit screen returns RESULT_OK, so this screen closes too.
		i.putExtra("flag", 1);
		setResult(RESULT_OK, i);
		finish();
	}
	
	//--------------------- Reading stored files ------------------------------
	
	public Bitmap readFileToImage(String symName) 
	{
		/*
		 * Read a grid file to a bitmap
		 */
		String ext = ".psl";
		String filename = symName + ext;
		File dir;
		// delType 2 reads from the symbols folder; every other value reads from Prefix.
		if(delType == 2) dir = new File(Environment.getExternalStorageDirectory() + "/Portset/NewGrid/userl");
		else dir = new File(Environment.getExternalStorageDirectory() + "/Portset/NewGrid/Prefix");
		File f = new File(dir, filename);
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    Bitmap img = null;
	    try 
	    {
			img = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
		}
	    catch (FileNotFoundException e){} 
	    return img;
	}
	
	/*
	 * Reads symbols files from the device
	 */
	
	public int readUserFolder()
	{
		File files[]; int i, index;
		String filePath = Environment.getExternalStorageDirectory().toString() + "/Portset/NewGrid/userl";
        File fileDir = new File(filePath); 
        files = fileDir.listFiles();
        // An empty or missing folder returns 0 and leaves the previous arrays as they were.
        if(files == null || files.length == 0)
        {
        	return 0;
        }
        else
        {
        	/*
        	 * Get the files and filter into correct order for display
        	 */
        	String filenames[] = new String[files.length];
        	// The arrays are resized to the file count, so the 50 slots set at declaration are
        	// only used before the first read.
        	savedSymbolName = new String[files.length];
        	savedSymbol = new Bitmap[files.length];
        	index = 0;
        	for(i=0; i<files.length; i++)
            {
	            filenames[index] = files[i].getName();
            	index++;
            }
	        // Sorting fixes the order, so grid positions map to the same names and bitmaps until
	        // the next read.
	        Arrays.sort(filenames);
	        for (i=0; i<files.length; i++)
	        {
	        	int l = filenames[i].length();
		        // Drops the last four characters, the ".psl" extension, e.g. "apple_2.psl" becomes
		        // "apple_2"; delete adds ".psl" back.
		        String name = filenames[i].substring(0, l-4); 
		        savedSymbolName[i] = name;
		        String fullPath = filePath + "/" + filenames[i];
		        savedSymbol[i] = BitmapFactory.decodeFile(fullPath);
	        }
	        storedSymbols = files.length;
	        return files.length;
        }
	}
	
	public int readPrefixFolder()
	{
		File files[]; int i, index;
		String filePath = Environment.getExternalStorageDirectory().toString() + "/Portset/NewGrid/Prefix";
        File fileDir = new File(filePath); 
        files = fileDir.listFiles();
        if(files == null || files.length == 0)
        {
        	return 0;
        }
        else
        {
        	/*
        	 * Get the files and filter into correct order for display
        	 */
        	String filenames[] = new String[files.length];
        	// The arrays are resized to the file count, so the 50 slots set at declaration are
        	// only used before the first read.
        	savedPrefixName = new String[files.length];
        	savedPrefix = new Bitmap[files.length];
        	index = 0;
        	for(i=0; i<files.length; i++)
            {
	            filenames[index] = files[i].getName();
            	index++;
            }
	        Arrays.sort(filenames);
	        for (i=0; i<files.length; i++)
	        {
	        	int l = filenames[i].length();
		        // Drops the four character ".psl" extension, as in readUserFolder.
		        String name = filenames[i].substring(0, l-4); 
		        savedPrefixName[i] = name;
		        String fullPath = filePath + "/" + filenames[i];
			    savedPrefix[i] = BitmapFactory.decodeFile(fullPath);
	        }
	        storedPrefixes = files.length;
	        return files.length;
        }
	}
	
	public void deleteSymbol(String fName)
	{
		String ext = ".psl"; File file; File dir;
		int pos;		
		if((new File(Environment.getExternalStorageDirectory() + "/Portset")).isDirectory()) 
		{
			dir = new File (Environment.getExternalStorageDirectory() + "/Portset/NewGrid/userl");
		}
		else dir = null;
		String filename = fName + ext;
		file = new File(dir + "/" + filename);
		try 
		{
			// The result of delete picks the spoken message, and priority 2 waits until it has
			// been heard.
			boolean deleted = file.delete();
			// Spoken name is the part before any "_"
			pos = savedSymbolName[startSymPos + selectedItem].indexOf("_");
			String spokenName;
			if(pos != -1) spokenName = savedSymbolName[startSymPos + selectedItem].substring(0, pos);
			else spokenName = savedSymbolName[startSymPos + selectedItem];
			if(deleted == true) speak(spokenName + " has been deleted", 2, 1);
			else speak(spokenName + " cannot be deleted", 2, 1);
		} 
		catch (NullPointerException npe) 
		{
			npe.printStackTrace();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	public void deletePrefix(String fName)
	{
		String ext = ".psl"; File file; File dir;
		int pos, length;		
		if((new File(Environment.getExternalStorageDirectory() + "/Portset")).isDirectory()) 
		{
			dir = new File (Environment.getExternalStorageDirectory() + "/Portset/NewGrid/Prefix");
		}
		else dir = null;
		String filename = fName + ext;
		file = new File(dir + "/" + filename);
		try 
		{
			boolean deleted = file.delete();
			// The prefix spoken name is the part after the first "_", e.g. "pre_un" gives "un";
			// with no "_", pos is -1 and the whole name is spoken.
			pos = savedPrefixName[startSymPos + selectedItem].indexOf("_");
			length = savedPrefixName[startSymPos + selectedItem].length();
			if(deleted == true) speak(savedPrefixName[startSymPos + selectedItem].substring(pos + 1, length) + " has been deleted", 2, 1);
			else speak(savedPrefixName[startSymPos + selectedItem].substring(pos + 1, length) + " cannot be deleted", 2, 1);
		} 
		catch (NullPointerException npe) 
		{
			npe.printStackTrace();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	//--------------------- Display Custom Adapter ----------------------------	
	
	public class ImageAdapter1 extends BaseAdapter
	{
        public ImageAdapter1(Context c) 
        {
        }

        @Override
        public int getCount() 
        {
            // Only the current page is counted, at most 18 cells.
            return dispSymCount;
        }

        @Override
        public Object getItem(int position) 
        {
            return null;
        }

        @Override
        public long getItemId(int position) 
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            /*
             * Select the layout file to be used on the grid.
             * Create a new view if none is supplied.
             * Set the label and the image.
             */
        	LayoutInflater inflater = getLayoutInflater();
        	String part1, part2;
            // Every cell is built here, as its layout depends on the selection; a recycled view
            // would keep another cell's layout, label and image.
            convertView = null;
        	View grid = convertView;
            if (convertView == null) 
            {
                // Load the layout file for each grid item
                if(selectedItem == position) grid = inflater.inflate(R.layout.symrow1a, null);
                else grid = inflater.inflate(R.layout.symrow1, null);
                TextView tv1 = grid.findViewById(R.id.grid_item_label);
                // The label is the part before the first "_".
                int pos = displayNames[position].indexOf("_");
                String label;
                if(pos != -1)
                {      
                	label = displayNames[position].substring(0, pos);
                }
                else
                {
                	label = displayNames[position];
                }
                int l = label.length();
                // Labels over 12 characters are split at the first space, or else after 10
                // characters, e.g. "abcdefghijklmno" becomes "abcdefghij" and "klmno".
                if(l > 12)
                {
                	int space = label.indexOf(" ");
                	if(space != -1)
                	{
                		part1 = label.substring(0, space);
                		part2 = label.substring(space+1, l);
                		label = part1 + "\n\r" + part2;
                	}
                	else
                	{
                		part1 = label.substring(0, 10);
                		part2 = label.substring(10, l);
                		label = part1 + "\n\r" + part2;
                	}
                }
                else
                {
                	// Short labels get a trailing break so every cell has two text lines.
                	label = label + "\n\r";
                }
                tv1.setText(label);
                ImageView iv = grid.findViewById(R.id.grid_item_image);
                iv.setImageBitmap(displayImages[position]);
            }
            return grid;
        }
	}	
}
