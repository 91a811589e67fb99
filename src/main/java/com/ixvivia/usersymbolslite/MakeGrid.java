package com.ixvivia.usersymbolslite;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class MakeGrid extends ListActivity implements TextToSpeech.OnInitListener  {
	public TextToSpeech tts;
	public TextView tv1;
	public GridView gv1;
	public ListView lv1;
	public int ScreenHeight, ScreenWidth, density, width,  height;

	public static final int MESSAGE_MAKE = 11;
	public static final int MESSAGE_EDIT = 12;
	public static final String USERFILENAME = "user_data";
	String[] folderNames = new String[20];
	String[] savedSymbols = new String[50];
	int storedSymbols = 0;
	String[] subjectNames = new String[30];
	byte[] catData;
	Bitmap[] subjects = new Bitmap[30];
	public SymbolsAdapter adapter; 
	int subjectCount = 0;

	// Prefixes from symbol files are kept apart from the saved symbols
	String[] savedPrefixes = new String[50];
	int storedPrefixes = 0;

	Button can, arrup, arrdn;

	String[] symbolNames = new String[50];
	Bitmap[] symbols = new Bitmap[50];
	
	String[] displayNames = new String[50];
	Bitmap[] displayImages = new Bitmap[50];
	int startSymPos = 0, dispSymCount = 0, prevPos = 0;
	RelativeLayout rl1;
	TextView opt;
	int symbolsCount;
	String currentCategory;
	long down, up;
	int downFlag = 0;
	int photoSelect = 0, selectItem= -1;

	String groupdir = Environment.getExternalStorageDirectory().toString() +"/Portset/User_Group_Lite";

	public int  VOICE_DATA_CHECK = 1;
	int highlightPhrase = 0, totalFolders = 0;
	/**
	 * Called with the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.symbols);

		// Use display metrics to identify screen dimensions
		GetScreenDims();

		// general setup: scales to allow for screen size/density
		setInitialScreen();

		height = getResources().getDisplayMetrics().heightPixels;
		
		// readFolders replaces subjectNames, so it must run before currentCategory is read and
		// before loadGrid.
		readFolders(); // folder names first, then folder content
		totalFolders = readFolderNames(); 
		storedSymbols = readUserFolder();
		storedPrefixes = readPrefixFolder();
		currentCategory = subjectNames[0];
		// Generate and display the first grid
		loadGrid(0); // show the first grid
		
		// Create the list on the left of the screen with subject areas
		setListAdapter(new MySimpleArrayAdapter(this, subjectNames));

		gv1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction(); // need to know if button has been pressed or let go

				// Identify which button has been pressed
				int x = (int)event.getX();
				int y = (int)event.getY();
				int position = gv1.pointToPosition(x,y);

				if(action == MotionEvent.ACTION_DOWN) {
					// ACTION_DOWN is consumed even outside the symbols so that ACTION_UP still
					// reaches this listener. Only a press on a shown cell records the time and
					// cell for the tap test.
					if( position >= 0 && position < dispSymCount ) {
						down = System.currentTimeMillis();
						prevPos = position;
						downFlag = 1;
						return true;
					}
					else {
						return true;
					}
				}
				else if(action == MotionEvent.ACTION_UP) {
					downFlag = 0;
					if( position >= 0 && position < dispSymCount ) {

						up = System.currentTimeMillis();
						
						// A tap counts only if it is released within 500 ms and on the same cell
						// where it went down. Longer presses or drags to another cell do nothing.
						if( up - down < 500 ) {
							if( position == prevPos ) {
								if( currentCategory.equals("start word")) { // A start word (prefix) has been selected
									updateScreen(0, position);
									// position is relative to the current page. The duplicate
									// check reads displayNames[position], while the copy needs the
									// absolute index startSymPos + position into symbolNames.
									if( !checkForDuplicatePrefix( position ) ) { // Doesn't already exist so save
										copyPrefixName((startSymPos + position), 2);
										storedPrefixes = readPrefixFolder();
										return true;
									}
									else {
										speak("this start word is already used", 2, 1);
									}
										}
								else if( !currentCategory.equals("start word") && !currentCategory.equals("photos") ) {
									
									selectItem = position;
									updateScreen(1, 0);
									if( !checkForDuplicateSymbol( position ) ) { // Doesn't already exist so save
										copySymbolName((startSymPos + position), 2);
										storedSymbols = readUserFolder();
										return true;
									}
									else {
										speak("this symbol is already used", 2, 1);
									}
								}
							}
							return false;
						}
					}
				}
				return false;
			}
		});

		can.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rl1.setVisibility(View.GONE);		
			}
		});

		
		arrup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				speak("Previous", 2, 1);
				// Density 320 uses 4 columns and 16 cells per page; other densities use 5 columns
				// and 20. Paging goes back only when a whole page lies before startSymPos.
				if( density == 320 ) {
					if( startSymPos > 15) {
						startSymPos = startSymPos - 16;
						setArrows();
						loadDisplayValues(startSymPos);
					}
				}
				else if( density != 320 ) {
					if( startSymPos > 19 ) {
						startSymPos = startSymPos - 20;
						setArrows();
						loadDisplayValues(startSymPos);
					}
				}
			}
		});

		arrdn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				speak("Next", 2, 1);

				if( density == 320 ) {
					if( startSymPos + 16 < symbolsCount) {
						startSymPos = startSymPos + 16;
						setArrows();
						loadDisplayValues(startSymPos);
					}
				}
				else if( density != 320 ) {
					// Example: with 37 symbols the pages start at 0 and 20. From 20, 40 is not
					// below 37, so there is no next page.
					if( startSymPos + 20 < symbolsCount ) {
						startSymPos = startSymPos + 20;
						setArrows();
						loadDisplayValues(startSymPos);
					}
				}
			}
	});

	}

	@Override
	public void onBackPressed() {
		speak("back", 2, 1);
		exitProg();
	}

	public void onStart() { 
		super.onStart(); 
		// get the text to speech ready to go - check if speech data in phone (download if not)
		Intent chk = new Intent(); 
		chk.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(chk, VOICE_DATA_CHECK); 
	}

	public void onInit(int status) {
	
		if( status == TextToSpeech.SUCCESS ) {
			// photoSelect set to a nonzero value suppresses the first-subject announcement once
			// and is then reset.
			if( photoSelect  == 0 )speak(subjectNames[0], 0, 1);
			else photoSelect = 0;
		}
	}

	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) { 
		super.onActivityResult(requestCode, 
				resultCode, data); 
		//Create class and assign engine; 

		if(requestCode == VOICE_DATA_CHECK) { 
			// If we got the speech data then associate the speech resources with the listener (once its checked that the voice engine is on)
			ArrayList<String> avail = data == null ? null : data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);

			// With no voices listed, the install screen opens and no engine is created; a
			// cancelled check, with no data or no list, counts as no voices.
			if(avail == null || avail.isEmpty()) { 
				Intent dataDl = new Intent(); 
				dataDl.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA); 
				startActivity(dataDl); 
			}
			else {
				if( tts != null ) tts.shutdown(); // the engine of an earlier start
				tts = new TextToSpeech(this, this); 
			}
		} 
	} 

	// mode 0 flushes the queue, 1 adds to it, 2 flushes and waits until speaking finishes
	public void speak(String what, int flush, int options) {
		
		// tts is assigned only in onActivityResult; until then, or with no voices, nothing is said.
		if( tts == null ) return;
		switch( flush ) {
		case 0:	
			tts.speak(what, TextToSpeech.QUEUE_FLUSH, null);
			break;
		case 1:	
			tts.speak(what, TextToSpeech.QUEUE_ADD, null);
			break;
		// Mode 2 busy-waits on the calling thread until the engine stops speaking. The options
		// argument is not used.
		case 2:	
			tts.speak(what, TextToSpeech.QUEUE_FLUSH, null);
			while(tts.isSpeaking()) {
				; // do nothing until speaking finished
			}
			break;
		}
	}

	
	// method to identify screen dimensions
	private void GetScreenDims() {
		ScreenHeight = getResources().getDisplayMetrics().heightPixels;
		ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		density = getResources().getDisplayMetrics().densityDpi;
	}

	// method to set up the screen neatly: column count depends on screen density
	public void setInitialScreen() {

		rl1 = findViewById(R.id.optionbox);
		can = findViewById(R.id.cancel);
		opt = findViewById(R.id.optiontext);
		rl1.setVisibility(View.GONE);

		// List of subject areas set here
		lv1 = findViewById( android.R.id.list );
		android.view.ViewGroup.LayoutParams p = lv1.getLayoutParams();
		// The subject list takes one sixth of the screen width.
		p.width = ScreenWidth / 6;
		lv1.setLayoutParams(p);
		tv1 = findViewById(R.id.list_title);
		tv1.setTypeface(null, Typeface.BOLD);
		gv1 = findViewById(R.id.symbols);

		if( density == 320 ) gv1.setNumColumns(4);
		else gv1.setNumColumns(5);
	
        arrup = findViewById(R.id.up);
        arrdn = findViewById(R.id.down);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		selectItem = -1;
		// check whether category too small to make symbols
		if( catData[position] == 0 ) {
			opt.setText(R.string.reducedcats);
			rl1.setVisibility(View.VISIBLE);	
			speak(getString(R.string.reducedcats), 0, 1);
		}
		else {
			currentCategory = subjectNames[position];
			
			highlightList(position);
			setSelection(position);
			
			speak(currentCategory, 0, 1);

			if( density == 320 ) gv1.setNumColumns(4);
			else gv1.setNumColumns(5);
				
			loadGrid(position);
		}
	}

	// Method called to highlight word selected by user
	public void highlightList(int startpos) {

		highlightPhrase = startpos;			
		// Setting a new adapter redraws every row with the new highlight.
		setListAdapter(new MySimpleArrayAdapter(this, subjectNames));
	}
	
	// Builds the subject list from the categories folder, marking those that have a group folder
	public void readFolders() {

		// This overwrites symbolNames and symbols with the categories listing. loadGrid must run
		// afterwards to load real symbols.
		totalFolders = readFolderNames(); 
		symbolsCount = readSymbolsFolder("categories");

		// Slot 0 is reserved for "start word" and is always usable. Category i comes from entry
		// i-1 of the sorted categories folder.
		subjectNames = new String[symbolsCount + 1];
		catData = new byte[symbolsCount + 1];
		subjectCount = symbolsCount + 1;
		subjectNames[0] = "start word";
		catData[0] = 1;
			
		for( int i=1; i<subjectCount; i++ ) {
			subjectNames[i] = symbolNames[i-1];
			catData[i] = 0;
			for( int y=0; y<totalFolders; y++ ) {
				// catData is 1 only when a group folder with the same name exists. onListItemClick
				// refuses categories marked 0.
				if( subjectNames[i].equals(folderNames[y]) ) catData[i] = 1;
				
			}
		}
		
	}
	

	public void loadDisplayValues(int startpos) {

		selectItem = -1;
		int index = 0;
		// Reads the field startSymPos rather than startpos, so callers pass the same value.
		// Example: 37 symbols at start 20 on a 5-column screen gives 17 cells, and the 20-cell
		// page cap does not apply.
		dispSymCount = symbolsCount - startSymPos; 

		if( density == 320 ) {
			if( dispSymCount > 16) dispSymCount = 16;
		}
		else {
			if( dispSymCount > 20) dispSymCount = 20;
		}

		// Slots of displayNames past dispSymCount keep old values. Both adapters stop at
		// dispSymCount.
		for( int i = startpos; i<( dispSymCount + startpos); i++) {

			displayNames[index] = symbolNames[i];
			displayImages[index] = symbols[i];
			
			index++;
		}

		if( currentCategory.equals("start word")) {
			adapter = new SymbolsAdapter(this, displayNames, displayImages, dispSymCount, - 1);
			gv1.setAdapter(adapter);
		}
		else gv1.setAdapter(new ImageAdapter1(this));

	}

	// Method to display or hide the up or down arrows
	public void setArrows() {

			if( density == 320 ) {

				// If all symbols less than 17, then scroll arrows not needed
				if( symbolsCount < 17 ) {
					arrup.setVisibility(View.GONE);
					arrdn.setVisibility(View.GONE);
				}

				// Arrows set based on index of start symbol
				if( startSymPos > 3 ) arrup.setVisibility(View.VISIBLE);
				else arrup.setVisibility(View.GONE);

				if( symbolsCount > 16) {	
					// The down arrow shows while another page follows. With 16 or fewer symbols it
					// stays hidden from the check above.
					if( startSymPos < symbolsCount - 16 ) arrdn.setVisibility(View.VISIBLE);
					else arrdn.setVisibility(View.GONE);
				}
			}
			else {
				// If all symbols less than 21, then scroll arrows not needed
				if( symbolsCount < 21 ) {
					arrup.setVisibility(View.GONE);
					arrdn.setVisibility(View.GONE);
				}

				// Arrows set based on index of start symbol
				if( startSymPos > 4 ) arrup.setVisibility(View.VISIBLE);
				else arrup.setVisibility(View.GONE);

				if( symbolsCount > 20) {	
					if( startSymPos < symbolsCount - 20 ) arrdn.setVisibility(View.VISIBLE);
					else arrdn.setVisibility(View.GONE);
				}
			}
	}
	
	// Exit from the application
	public void exitProg() {
		// Close the speech
		if( tts != null ) tts.shutdown();
		// close the activity
		Intent dataBack = new Intent();
		setResult(RESULT_OK, dataBack);
		finish();
	}
	
	public boolean checkForDuplicatePrefix( int position ) {

		for(int i = 0; i < storedPrefixes; i++) { // Loop through all stored prefixes from modified file names

			if( savedPrefixes[i].equals(displayNames[position]) ) { // If identical, exit method with true
				return true;
			}
		}
		return false; // Not a duplicate
	}
	
public boolean checkForDuplicateSymbol( int position ) {

		for(int i = 0; i < storedSymbols; i++) { // Loop through all stored symbols
			if( savedSymbols[i].equals(displayNames[position]) ) { // If identical, exit method with true
				return true;
			}
		}
		return false; // Not a duplicate
	}


	
	public void loadGrid( int pos ) {
		
		// Each custom grid has an image and corresponding text so do
		// a switch statement for each of these options
		int i;
		String subject = subjectNames[pos];
		selectItem = -1;
		switch(pos){
		case 0: 
			
			symbolsCount = readSymbolsFolder(subject);
			break;
		
		default:
			// "numbers" comes from built-in resources in GridWords, not from a folder on storage.
			if( subject.equals("numbers")) {
				symbolsCount = GridWords.Number_Text.length;
				symbolNames = new String[symbolsCount];
				symbols = new Bitmap[symbolsCount];
			
				for( i = 0; i<symbolsCount; i++ ) {
					symbolNames[i] = GridWords.Number_Text[i];
					symbols[i] = BitmapFactory.decodeResource(this.getResources(), GridWords.Number_Symbol[i]);
					
				}
			}
			else {
				// Read the files from the appropriate folder
				symbolsCount = readSymbolsFolder(subject);
				break;
			}
		}
		// Every new grid starts at its first page, before the arrows and cells are worked out.
		startSymPos = 0;
		setArrows();
		loadDisplayValues(0);

		if( pos == 0 ) {
			adapter = new SymbolsAdapter(this, displayNames, displayImages, dispSymCount, -1);
			gv1.setAdapter(adapter);
		}
		else gv1.setAdapter(new ImageAdapter1(this));
	
	}
	
	public void updateScreen(int gridPos, int selected) {

		// Grid 0, start words, passes the selected cell to SymbolsAdapter. Other grids use
		// ImageAdapter1, which reads selectItem.
		if(gridPos == 0 ) {
			adapter = new SymbolsAdapter(this, displayNames, displayImages, dispSymCount, selected);
			gv1.setAdapter(adapter);
		}
		else gv1.setAdapter(new ImageAdapter1(this));
	}

	// Class to set up the words/pics in the grid view
	public class ImageAdapter1 extends BaseAdapter{
		public ImageAdapter1(Context context) {
		}
		public int getCount(){
			return dispSymCount;
		}

		public Object getItem(int position){
			return null;
		}

		public long getItemId(int position){
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			String str2;
			LayoutInflater inflater = getLayoutInflater();
			// Every cell is built here; a recycled view would keep another cell's layout, label
			// and image.
			convertView = null;
			if(convertView == null){
				View view;

				// The selected cell gets the symrow3 layout.
				if( selectItem == position ) view = inflater.inflate(R.layout.symrow3, null);
				else view = inflater.inflate(R.layout.symrow1, null);
				
				TextView textView = view.findViewById(R.id.grid_item_label);

			    // Labels show the text before the first underscore. Labels over 15 characters are
			    // cut to 14, so a 16-character name shows its first 14.
			    int pos = displayNames[position].indexOf("_");
			    
			    if( pos != -1 ) str2 = displayNames[position].substring(0, pos);
			    else str2 = displayNames[position];

				if(str2.length() > 15 ) {
					str2 = str2.substring(0, 14);
				}
			    
				textView.setText(str2);
				ImageView imageView = view.findViewById(R.id.grid_item_image);
				imageView.setImageBitmap(displayImages[position]);
				
				return view;
			}

			return convertView;
		}
	} 


	// Reads the group folder names in the Portset/User_Group_Lite directory, skipping the start folder
	public int readFolderNames() {
		
		String SDFolder = Environment.getExternalStorageDirectory().toString() +"/Portset/User_Group_Lite";
		File file = new File(SDFolder); //declare a file
		File[] filelist = file.listFiles(); //getting names of files
		int lth = filelist.length, i, temp;
		// The folder must hold exactly one entry whose name contains "start". tempFolder has room
		// for every other entry, and Arrays.sort needs every slot filled.
		String[] tempFolder = new String[lth-1];
		folderNames = new String[ lth ];
	
		for( i=0, temp=0; i<filelist.length; i++) {
			
			if( !filelist[i].getName().contains("start")) {
				tempFolder[temp] = filelist[i].getName();
				++temp;
			}
		}
		
		// Sorting keeps folderNames alphabetical, so readFolders can match category names against
		// it.
		Arrays.sort(tempFolder);
		
		for( i=0, temp=0; i<tempFolder.length; i++) {
				folderNames[temp] = tempFolder[i];
				++temp;
		}
		
		return temp;
	}
	
	
public int readSymbolsFolder(String folder) {
		
		String SDFolder = Environment.getExternalStorageDirectory().toString() +"/Portset/User_Group_Lite/" + folder;
		File file = new File(SDFolder); //declare a file
		// listFiles gives null when the folder is missing, so the folder must exist.
		File[] filelist = file.listFiles(); //getting names of files

		int lth = filelist.length, i, temp;
		String[] tempFolder = new String[lth];
		symbolNames = new String[lth];
		symbols = new Bitmap[lth];
		
		for( i=0, temp=0; i<filelist.length; i++) {
			tempFolder[temp] = filelist[i].getName();
			++temp;
		}
		
		// Sorting fixes the grid order. The index startSymPos + position depends on this same
		// order in copySymbolName and copyPrefixName.
		Arrays.sort(tempFolder);
		
		for( i=0, temp=0; i<tempFolder.length; i++) {
			// Drops the last four characters, the file extension, so every name must be at least
			// four characters long.
			symbolNames[temp] = tempFolder[i].substring(0, tempFolder[i].length()-4);
			symbols[temp] = BitmapFactory.decodeFile( SDFolder + "/" + tempFolder[i]);
			
			++temp;
			
		}
		symbolsCount = temp;
	
		return temp;
	}
	
	// This accesses the symbols in the Portset/NewGrid/userl directory on your device
	public int readUserFolder() {

		String SDFolder = Environment.getExternalStorageDirectory().toString() +"/Portset/NewGrid/userl";
		File file = new File(SDFolder); //declare a file
		if( !file.isDirectory() ) file.mkdirs(); // first use: the copies below go here
		File[] filelist = file.listFiles(); //getting names of files
		int lth = filelist.length;
		savedSymbols = new String[lth];
		int j =0;
		for (int i = 0; i < filelist.length; i++)
		{
			// Entries whose names contain "prefix" are left out. savedSymbols is sized for every
			// entry, so trailing slots can stay null, but storedSymbols counts only the filled
			// ones.
			if( !filelist[i].getName().contains("prefix") ) {
				int pos = filelist[i].getName().length();
				savedSymbols[j] = filelist[i].getName().substring(0, pos-4);
				j++;
			}
			storedSymbols = j;
		}

		return storedSymbols;
	}
	
	// This accesses the symbols in the Portset/NewGrid/Prefix directory on your device
	public int readPrefixFolder() {

		String SDFolder = Environment.getExternalStorageDirectory().toString() +"/Portset/NewGrid/Prefix";
		File file = new File(SDFolder); //declare a file
		if( !file.isDirectory() ) file.mkdirs(); // first use: the copies below go here
		File[] filelist = file.listFiles(); //getting names of files

		int lth = filelist.length;
		savedPrefixes = new String[lth];

		int j =0;
		for (int i = 0; i < filelist.length; i++)
		{
			int pos = filelist[i].getName().length();
			savedPrefixes[j] = filelist[i].getName().substring(0, pos-4);
			j++;
			storedPrefixes = j;
		}
		return storedPrefixes;
	}

	// Moves (1), copies (2) or deletes (3) a symbol file in the user's grid folder
	public void copySymbolName (int number, int action ) {

		File dir = null, source, target;
		
		if ((new File(Environment.getExternalStorageDirectory() +"/Portset")).isDirectory() == true ) {
			dir = new File(Environment.getExternalStorageDirectory() +"/Portset/NewGrid/userl");	// Saved symbols
		}

		// Get the changed file and its location
		source = new File(groupdir + "/" + currentCategory + "/" + symbolNames[number] + ".psl");	// Saved symbols

		// Build the path to the location of the file to be stored
		target = new File(dir + "/" + symbolNames[number] + ".psl"); // Saved symbols

		try {
			// Action 1 moves the file, 2 copies it and 3 deletes the stored copy. This screen only
			// uses 2.
			if( action == 1 ) {
				source.renameTo(target);
			}
			if( action == 3 ) {
				target.delete(); // CAN delete file from storage
			}
			if( action == 2 ) {

				if( source.exists() ) {

					InputStream in = new FileInputStream(source);
					OutputStream out = new FileOutputStream(target);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at end of file, which ends the loop.
					while ((len = in.read(buf)) > 0){
						out.write(buf, 0, len);
					}
					in.close();
					out.close();

					// Announces the name up to the first underscore. Example: "cat_pet" is spoken
					// as "cat".
					int pos1 = symbolNames[number].indexOf("_");

					String text;
					if( pos1 != -1 ) text = symbolNames[number].substring(0, pos1);
					else text = symbolNames[number];
					speak(text + " has been copied to your grid", 0, 1);
				}
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	public void copyPrefixName (int number, int action) {

		File dir = null, source, target;
		
		if ((new File(Environment.getExternalStorageDirectory() +"/Portset")).isDirectory() == true ) {
			dir = new File(Environment.getExternalStorageDirectory() +"/Portset/NewGrid/Prefix");	// Prefix symbols
		}

		// Get the changed file and its location
		source = new File(groupdir + "/" + currentCategory + "/" + symbolNames[number] + ".psl");	// Prefix symbols

		// Build the path to the location of the file to be stored
		target = new File(dir + "/" + symbolNames[number] + ".psl"); // Prefix symbols

		try {
			if( action == 3 ) {
				target.delete(); // CAN delete file from storage
			}
			if( action == 2 ) {
				if( source.exists() ) {
					
					InputStream in = new FileInputStream(source);
					OutputStream out = new FileOutputStream(target);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					int pos2, length;
					length = symbolNames[number].length();  
					pos2 = symbolNames[number].indexOf("_");
					String text;
					// Prefixes announce the part after the first underscore. Example: "i_want" is
					// spoken as "want". A name without an underscore gives only the fixed phrase.
					if( pos2 != -1 ) text = symbolNames[number].substring(pos2+1, length);
					else text = "";
					speak(text + " has been copied to your grid", 0, 1);
				}
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MySimpleArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;
		public MySimpleArrayAdapter(Context context, String[] values) {
			super(context, R.layout.list_phrases, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.list_phrases, parent, false);

			// The selected subject gets the highlight colour. Other rows show by colour whether a
			// group folder exists.
			if( position < subjectCount ) {
				TextView textView = rowView.findViewById(R.id.phrase);

				if( position == highlightPhrase ) textView.setBackgroundColor(0xFFF96E0F);
				else {
				
					if( catData[position] == 0 ) textView.setBackgroundColor(0xA0A0A0A0);
					else textView.setBackgroundColor(0xFFF2F6B9);
				}
				
				textView.setText(values[position]);
			}
			return rowView;
		}
	}
	
}
