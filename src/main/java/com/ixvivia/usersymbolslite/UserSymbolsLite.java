/*
 * Runs the start screen and the two-level menu of a symbol-communication app, and prepares its
 * data in the background. Each onStart asks the platform whether speech voices exist. When they
 * do, a TextToSpeech engine is built with this activity as its init listener. onInit checks the
 * storage permission and then calls doWeHaveFiles, which compares the stored data version with the
 * app version, counts symbols and start words on external storage, and then either launches the
 * unzip notice or shows the start screen. Touches on the two grids and the buttons switch pages
 * through displayPage and speak a label; editing screens are started for a result, and
 * onActivityResult rereads the folders and restarts the chain through onStart.
 */
package com.ixvivia.usersymbolslite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Acts as its own TextToSpeech init listener, so onInit runs once each engine built in
 * onActivityResult is ready.
 */
public class UserSymbolsLite extends Activity implements TextToSpeech.OnInitListener {
	 /**
	  * Request codes for startActivityForResult; onActivityResult matches on them, and
	  * MESSAGE_NOTICE belongs to the unzip notice screen.
	  */
	 public static final int MESSAGE_MAKEGRID=20;
	 public static final int MESSAGE_DELETE=21;
	 public static final int MESSAGE_USER=22;
	 public static final int MESSAGE_SPEECH=23;
	 public static final int MESSAGE_NOTICE=36;
	 
	//Permission codes
	private static final int PERMISSION_REQUEST_CODE = 1;
	
	/**
	 * Name of the private preferences file and the key inside it that holds the data version; "0"
	 * is written when the data folder is missing or empty.
	 */
	public final static String UPDATES = "updates";
	public final static String DATA_VERS = "data";
	
	/**
	 * Same folder that checkSGFolder tests; doWeHaveFiles deletes it when the app version is newer
	 * than the stored data version.
	 */
	File symbolsfile=new File(Environment.getExternalStorageDirectory().toString()+"/Portset/User_Group_Lite");
	
	int isServiceOn=0;	
	String zipFileName,destFolder,appVersion,dataVersion,app_name;
	boolean haveFiles,storageGranted;
	
	/**
	 * deleteType is 0 for symbols and 1 for start words and is passed to EditOrDelete as the
	 * "type" extra.
	 */
	int displayPage=0,deleteType;
	
	

	/**
	 * Start at 50 slots, but readUserFolder replaces them with arrays sized to the folder listing,
	 * so only the first symbolsCount entries are filled.
	 */
	String[] symbolNames=new String[50];	
	Bitmap[] symbols=new Bitmap[50];	
	int symbolsCount=0;
	
	/**
	 * Thirty fixed slots that readPrefixFolder fills in listing order; prefixCount gives how many
	 * are in use.
	 */
	String[] prefixNames=new String[30];	
	Bitmap[] prefixes=new Bitmap[30];	
	int prefixCount=0;	
	
	
	

	public int ScreenHeight, ScreenWidth;
	
	//Speech variables
	public TextToSpeech tts;
	/**
	 * Request code for the voice-data check that onStart launches.
	 */
	public int VOICE_DATA_CHECK=1;

		
	//Display Elements
	RelativeLayout rl1;
	TextView tv1,ins,opt;
	int selectItem;
	Button bt1,bt2,bt3,can;
	GridView gv1;
	GridView gv2;
	

	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.main);
	   haveFiles=false;		
		GetScreenDims();
		InitialSetup();
		
		
		
		// Acts only on ACTION_DOWN, mapping the touch point to a menu item. pointToPosition gives
		// -1 outside any item, which matches no case but still consumes the touch.
		gv1.setOnTouchListener(new View.OnTouchListener() 
		   {
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		    if(event.getAction() == MotionEvent.ACTION_DOWN) 
		    {
		   
		    int clickedItem = gv1.pointToPosition((int) event.getX(), (int) event.getY()); 
		    switch(clickedItem)
			   {
			   case 0:
				   // Mode 2 waits until the word has been spoken before the page changes.
				   speak("Symbols",2,3);				
					
				    MakeGridPage();	
				    
					break;
				case 1:
				   opt.setText(R.string.editspeech);
				   rl1.setVisibility(View.VISIBLE);
                   speak(getString(R.string.editspeech),0,1);



					break;
				case 2:
					speak("Instructions",2,1);
					showInstructions();
					break;
				case 3:
					speak("Back",2,3);
					// Rereads the symbols folder first, so setInitialScreen decides on the current
					// symbolsCount; readUserFolder updates that field itself.
					readUserFolder();
					
					setInitialScreen();
					break;
				
			   }

		    return true;
		    }
		    return false;
		   } 
		   });
		
		// Same touch handling for the symbol menu, whose items 0 to 5 come from ImageAdapter2.
		gv2.setOnTouchListener(new View.OnTouchListener() 
		   {
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		    if(event.getAction() == MotionEvent.ACTION_DOWN) 
		    {
		   
		    int clickedItem = gv2.pointToPosition((int) event.getX(), (int) event.getY()); 
		    switch(clickedItem)
			   {
			   case 0:
				   opt.setText(R.string.editsymbols);
				   rl1.setVisibility(View.VISIBLE);
                   speak(getString(R.string.editsymbols),0,1);

					break;
				case 1:
					opt.setText(R.string.editstart);
				    rl1.setVisibility(View.VISIBLE);
                    speak(getString(R.string.editstart),0,1);
					break;

			   case 2:
				    // Deleting is offered only when there is something to delete; deleteType is
				    // set before the screen is launched so it travels as the extra.
				    if(symbolsCount!=0){
				    speak("Delete symbol from grid",2,3);
				    deleteType=0;
				    mStartDelete(deleteType);
				    }
				    else
				    {
				       speak("No symbols to delete",2,3);	
				    }
					break;
			   case 3:
				   if(prefixCount!=0){
				    speak("Delete start word from grid",2,3);
				    deleteType=1;
				    mStartDelete(deleteType);
				   }
				   else{
					   speak("No start words to delete",2,3);
				   }
					break;
			   case 4:
			  
					 // A grid takes at most 50 symbols.
					 if(symbolsCount<50)
					 {
						speak("Add symbols",2,3);
						mStartMakeGrid(); 
					 }
					 else
					 {
						opt.setText(R.string.limit);
						rl1.setVisibility(View.VISIBLE);
                        speak(getString(R.string.limit),0,1);
					 }
					 
					
				
					
					
					break;
				case 5:
					speak("Back",2,3);
					startMenu();
					break;
		
			   }

		    return true;
		    }
		    return false;
		   } 
		   });
		
		// Closes the option box that the menu items and showNoSymbols open.
		can.setOnClickListener(new View.OnClickListener() 
	    {
        public void onClick(View v) 
        {
        	rl1.setVisibility(View.GONE);
        }
        });
		
		bt1.setOnClickListener(new View.OnClickListener() 
	    {
        public void onClick(View v) 
        {
        rl1.setVisibility(View.GONE);	
        speak("Menu",2,3);
        // Page 1 makes Back return to the start screen.
        displayPage=1;
        SettingsPage();
        }
	    });

		
		bt2.setOnClickListener(new View.OnClickListener() 
	    {
        public void onClick(View v) 
        {
        	// Exit acts only on the start page; on other pages the button is hidden by
        	// SettingsPage.
        	if(displayPage==0)
        	{
        		speak("Exit",2,1);
        		exitProg();
        	}
        }
	    });
		
		bt3.setOnClickListener(new View.OnClickListener() 
	    {
        public void onClick(View v) 
        {
        	
        	// The grid screen reports back under MESSAGE_USER; a RESULT_OK reply reruns onStart.
        	speak("Communicate",2,3);
	        mStartUserSymbols();
        	
        }
 });
		
	 }
	
	public static String getApplicationName(Context context) {
	    // Looks up the label string through the resource id stored in the application info.
	    return context.getString(context.getApplicationInfo().labelRes);
	}
	
   /**
    * From API 23 the permission is checked at runtime. When it is missing, the request dialog is
    * started and false is returned, and the chain continues in onRequestPermissionsResult. Below
    * 23 it returns true.
    */
   public boolean isStoragePermissionGranted() {
	if (Build.VERSION.SDK_INT >= 23) {
		
		if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			
			return true;
		} else {
			
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
			return false;
		}
	}
		else { //permission is automatically granted on sdk<23 upon installation
		
		return true;
	}
}
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	if (requestCode == PERMISSION_REQUEST_CODE) {
		
		// An empty result array, as when the request is cancelled, is handled as a denial and the
		// app exits.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			
			doWeHaveFiles();
		} else {

			exitProg();

		}
	}
}
/**
 * displayPage selects the back target: 0 is the start screen, 1 the menu, 2 and 3 the symbol menu,
 * and 4 the instructions. Back from 2, 3 and 4 leaves page 1, so the next Back reaches the start
 * screen.
 */
@Override
public void onBackPressed() 
{
	switch(displayPage)
	{
	case 0:
		speak("Exit",2,1);
		exitProg();
		break;
	case 1:		
		speak("Back",2,1);
		displayPage=0;
		setInitialScreen();
		break;
	case 2:
		speak("Back",2,1);
		MakeGridPage();
		displayPage=1;
		break;
	case 3:
			speak("Back",2,1);
		    MakeGridPage();
		    displayPage=1;
		    break;
	case 4:
			speak("Back",2,1);
			ins.setVisibility(View.GONE);
			startMenu();
			displayPage=1;
			break;
	}
	
}

public void onStart(){
	super.onStart();
	
	
	
	// Runs on every visible start and on every direct onStart call from onActivityResult, so each
	// pass repeats the voice check, the engine setup and the file check.
	Intent checkIntent = new Intent();
    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
    startActivityForResult(checkIntent, VOICE_DATA_CHECK);
	}

@Override
public void onInit(int status) {
    // TTS is successfully initialized
    if (status == TextToSpeech.SUCCESS) {

   
    	// The permission is checked only once speech is ready. When it is not yet granted,
    	// doWeHaveFiles waits for the permission callback.
    	storageGranted=isStoragePermissionGranted();
    	
   		if (storageGranted) {
   			
   			doWeHaveFiles();
		
		}
    }
}

/**
 * Decides whether data must be unzipped. A missing or empty folder stores "0" as the data version.
 * A present folder is deleted when checkVersion returns 1, for example stored "0" against app
 * version "3", which forces a fresh unzip.
 */
public void doWeHaveFiles(){
	
	haveFiles=checkSGFolder();	
    
	if (!haveFiles){		
		SharedPreferences vers  = getSharedPreferences(UPDATES, Context.MODE_PRIVATE);   
	    SharedPreferences.Editor editor3 = vers.edit();                 
        editor3.putString(DATA_VERS,"0");    
        editor3.commit();
    }
	else
	{
		if (checkVersion()==1)
		{
			deleteSymbolsDir(symbolsfile);
			haveFiles=false;
		}
		else
		{
		
     	haveFiles=true;
		}
	}
	
    
    // Counted before branching, so the start screen and the warning below use current numbers.
    symbolsCount=readUserFolder();    
    prefixCount=readPrefixFolder();	

	
	if(!haveFiles)
    {
    	// Hidden while data is being prepared, so the grid cannot be opened on a partial folder.
    	bt3.setVisibility(View.GONE);
		speak("Unzipping file for Data, Please wait",2,1);
    	copyFileFromAssets();
    	
    	
    	
    	// Stores the app version before the notice runs; the MESSAGE_NOTICE result writes it
    	// again.
    	SharedPreferences vers2  = getSharedPreferences(UPDATES, Context.MODE_PRIVATE);   
	    SharedPreferences.Editor editor5 = vers2.edit();                 
	    editor5.putString(DATA_VERS,appVersion);    
	    editor5.commit();
	    
	    // Sent to UpdateNotice as the "zipname" and "dest" extras.
	    zipFileName="usergrouplite";
        destFolder="User_Group_Lite";
         
        startUpdateNotice();
    	
	}
		
	else 
	{
		// The start screen is redrawn only from page 0, so a return that set displayPage to 2
		// keeps the symbol menu showing.
		if(displayPage==0)
		{
		
		setInitialScreen();
		
		// The warning is spoken only when both symbols and start words are absent;
		// setInitialScreen has already shown the box through showNoSymbols.
		if(symbolsCount==0)
		{
		if(prefixCount==0)
		{
			showNoSymbols();
			speak(getString(R.string.warning),0,3);

			
		}
		}
		
		}
	}
 
}
	
protected void onActivityResult(int requestCode, int resultCode,
    Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When voices are missing, the install screen is opened and tts stays as it was, so speak
    // stays silent until a later check succeeds.
    if (requestCode == VOICE_DATA_CHECK){
        
   	 // A cancelled check, with no data or no list, counts as no voices.
   	 ArrayList<String> voices = data==null ? null : data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
   	 if(voices==null || voices.isEmpty())
        {
               Intent installIntent = new Intent();
        		
	            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	            startActivity(installIntent);
               
        }
        else
        {
            if(tts!=null) tts.shutdown();	// the engine of an earlier start
            tts = new TextToSpeech(this, this);
            
        }
    }
    
    
    // Only RESULT_OK replies from the child screens cause a refresh through onStart.
    if(requestCode==MESSAGE_USER && resultCode==RESULT_OK)
    {
		 onStart();
    } 
    
    if(requestCode==MESSAGE_MAKEGRID && resultCode==RESULT_OK)
    {	
    	// Page 2 keeps the symbol menu as the Back target and stops doWeHaveFiles from redrawing
    	// the start screen.
    	displayPage=2;
    	symbolsCount=readUserFolder();    
	    prefixCount=readPrefixFolder();	
		
	    onStart();
    } 
    
    if(requestCode==MESSAGE_DELETE && resultCode==RESULT_OK)
    {
     	
    	onStart();    	
    } 
    
    if(requestCode==MESSAGE_SPEECH && resultCode==RESULT_OK)
    {
     	
    	displayPage=2;
    	onStart();    	
    } 
    
    // After the unzip notice finishes, the folder is checked and the symbols reread, and the
    // version is reloaded and stored so the next checkVersion returns 0.
    if(requestCode==MESSAGE_NOTICE && resultCode==RESULT_OK)
    {
     	
    	haveFiles=checkSGFolder();
		
	
		symbolsCount=readUserFolder();
		setVersion();
		
		 SharedPreferences vers  = getSharedPreferences(UPDATES, Context.MODE_PRIVATE);   
         SharedPreferences.Editor edit8 = vers.edit();                 
         edit8.putString(DATA_VERS,appVersion);    
         edit8.commit();
    	
    	setInitialScreen();
    } 
    

}

/**
 * The pixel width later sizes bt3 in InitialSetup, so this must run first, as onCreate does.
 */
private void GetScreenDims()
{
	//Get screen dimensions
	
	ScreenHeight=getResources().getDisplayMetrics().heightPixels;				
	ScreenWidth=getResources().getDisplayMetrics().widthPixels;
}
	/**
	 * Loads the app label and versionName into fields that doWeHaveFiles and the notice result
	 * store in preferences.
	 */
	public void setVersion(){
		
	PackageInfo pinfo = null;
				
	try {
			pinfo= getPackageManager().getPackageInfo(getPackageName(), 0);
		 } 
	catch (PackageManager.NameNotFoundException e) {				
					
			e.printStackTrace();
		 }

    app_name = pinfo.applicationInfo.loadLabel(getPackageManager()).toString();
	appVersion=pinfo.versionName;
		
	}
	
	/**
	 * Returns 1 when the installed version number is above the stored data version, otherwise 0;
	 * it also refreshes app_name and appVersion.
	 */
	public int checkVersion() {
		
	PackageInfo pinfo = null;
				
	try {
			pinfo= getPackageManager().getPackageInfo(getPackageName(), 0);
		 } 
	catch (PackageManager.NameNotFoundException e) {				
					
			e.printStackTrace();
		 }

    app_name = pinfo.applicationInfo.loadLabel(getPackageManager()).toString();
	appVersion=pinfo.versionName;
	
	SharedPreferences vers  = getSharedPreferences(UPDATES, MODE_PRIVATE);   
     dataVersion = vers.getString(DATA_VERS,"0");   
		
   
		return checkVersions(dataVersion,appVersion);
	
	}
	
	/**
	 * NumberFormat parses the leading number in the default locale and longValue drops any
	 * fraction. In a locale with a dot decimal point, "1.2" and "1.9" both become 1, so they
	 * compare equal and the result is 0. A string that fails to parse leaves its number at 0.
	 */
	public int checkVersions(String versNumber,String appVersion){
		
		NumberFormat nf = NumberFormat.getInstance();
		long verNo=0;
		long appNo=0;
		
		try {
			verNo=nf.parse(versNumber).longValue();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		
		try {
			appNo=nf.parse(appVersion).longValue();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		if(appNo>verNo)
		{
			return 1;
		}else
		{
			return 0;
		}
		
		
	}
	
	
	/**
	 * Depth first, each child is removed before its parent. The first failure stops the walk and
	 * returns false; otherwise the result of deleting dir itself is returned. A plain file is
	 * simply deleted.
	 */
	public static boolean deleteSymbolsDir(File dir) {
	    if (dir.isDirectory()) {
		    String[] children = dir.list();
		    for (int i=0;i<children.length;i++) {
		        boolean success = deleteSymbolsDir(new File(dir, children[i]));
		        if (!success) {
		            return false;
		        }
		    }
	    }
	    
	    
	    return dir.delete();
	}
		
	
/**
 * Mode 0 flushes the queue, mode 1 appends, and mode 2 flushes and then waits; any other mode
 * speaks nothing.
 */
public void speak(String mString,int mode,int queue)
{
	if(tts==null) return;	// no voices: the install screen was opened

switch(mode)
{
		
	case 0:
			tts.speak(mString, TextToSpeech.QUEUE_FLUSH, null);
		break;
	case 1:
			tts.speak(mString, TextToSpeech.QUEUE_ADD, null);
		break;
	case 2:
		// speak and block until the utterance has finished
		tts.speak(mString, TextToSpeech.QUEUE_FLUSH, null);
	    while(tts.isSpeaking())
	    	{
	    		
	    	}
		break;
	
		}
}

public void waitToClearSpeech(){
	// Starts a thread that waits one second on its own monitor. The method returns without joining
	// it.
	Thread timer = new Thread ()
	{
		public void run () 
		{
		try 
			{
			 synchronized (this) 
			 	{ //This is the interruptable sleep for thread
			 	  wait(1000); // time in milliseconds to pause
			 	} 
			} 
		catch (InterruptedException ex) {}
			 
		 } //end of run
	 };//end of thread
	 timer.start();
}






/**
 * Opens the option box with the no-symbols warning; the cancel button closes it.
 */
public void showNoSymbols()
{
	opt.setText(R.string.warning);
	rl1.setVisibility(View.VISIBLE);
	
}

 /**
  * Binds the views once and hides all but the caption. It needs ScreenWidth to be set already.
  */
 public void InitialSetup()//main menu grid
 {    

	 
	 rl1=findViewById(R.id.optionbox);
	 can=findViewById(R.id.cancel);
	 opt=findViewById(R.id.optiontext);
	 rl1.setVisibility(View.GONE);
	 
    tv1=findViewById(R.id.caption);
    tv1.setVisibility(View.VISIBLE);
    tv1.setText(R.string.app_name);
  
	
    
    ins=findViewById(R.id.instructions);
    ins.setVisibility(View.GONE);
	
	    
    bt1=findViewById(R.id.menu);
    bt2=findViewById(R.id.exit);
    bt3=findViewById(R.id.start);
    
    ViewGroup.LayoutParams layoutParams3 = bt3.getLayoutParams();
    
    // The start button becomes a square a third of the screen width, for example 360 by 360 pixels
    // on a 1080-pixel-wide screen.
    layoutParams3.width=(ScreenWidth)/3;
	layoutParams3.height=(ScreenWidth)/3;
    bt3.setLayoutParams(layoutParams3);
    bt3.setVisibility(View.GONE);
    
   
   
    
    gv1=findViewById(R.id.words);
    gv1.setVisibility(View.GONE);
    gv2=findViewById(R.id.words1);
    gv2.setVisibility(View.GONE);
}

/**
 * Shows the start buttons and hides both grids. Communicate is shown when there are any symbols or
 * start words; when there are none it is hidden and the warning box opens.
 */
public void setInitialScreen()
{
	 bt1.setVisibility(View.VISIBLE); 
	 bt2.setVisibility(View.VISIBLE);
 	 bt2.setBackgroundResource(R.drawable.exit);
 	 if(symbolsCount==0)
 	 {
 		if(prefixCount==0)
 		{
 			bt3.setVisibility(View.GONE);
 			showNoSymbols();
 		}
 		else
 		{
 			bt3.setVisibility(View.VISIBLE);
 		
 		}	    	
 	 }
 	 else
 	 {
 		bt3.setVisibility(View.VISIBLE);
 		
 	 }
    gv1.setVisibility(View.GONE);
    gv2.setVisibility(View.GONE);
   
    tv1.setText(R.string.app_name);
    	
 	
 	displayPage=0;
}

/**
 * Page 4 makes Back hide the text and return to the menu.
 */
public void showInstructions()
{
	displayPage=4;
    tv1.setText("Instructions");
    
    gv1.setVisibility(View.GONE);
   
    ins.setVisibility(View.VISIBLE);
    
}

/**
 * Hides every start-page button and the option box before showing the menu grid.
 */
public void SettingsPage()
{
    tv1.setText("Menu");
    rl1.setVisibility(View.GONE);
    ins.setVisibility(View.GONE);
    bt1.setVisibility(View.GONE); 
	bt2.setVisibility(View.GONE);
	bt3.setVisibility(View.GONE);
 	
 	startMenu();
}


/**
 * Builds a new adapter on each visit and resets selectItem to -1.
 */
public void MakeGridPage()
{
	tv1.setText("Symbol Menu");
	 
	 selectItem=-1;
	 gv1.setVisibility(View.GONE);
	 gv2.setVisibility(View.VISIBLE);
	 gv2.setAdapter(new ImageAdapter2(this));
	
}


/**
 * Swaps to the first grid and clears its focus before attaching a fresh adapter.
 */
public void startMenu()
{
	tv1.setText("Menu");
	
	selectItem=-1;
	gv2.setVisibility(View.GONE);
	gv1.setVisibility(View.VISIBLE);
	gv1.clearFocus();
	gv1.setAdapter(new ImageAdapter1(this));

}

public void exitProg(){
	
	
	waitToClearSpeech();
    
    
	// The engine may be null when no voices were found, hence the check before shutdown.
	if(tts!=null) tts.shutdown();
	finish();
}


public void mStartUserSymbols()
{
    Intent intent=new Intent(this,UserGrid.class); 
    startActivityForResult(intent,MESSAGE_USER);
}

public void mStartMakeGrid()
{
    Intent intent=new Intent(this,MakeGrid.class); 
    
    startActivityForResult(intent,MESSAGE_MAKEGRID);
}

public void mStartDelete(int type)
{
	 Intent intent=new Intent(this,EditOrDelete.class); 
	 intent.putExtra("type", type);
	 startActivityForResult(intent,MESSAGE_DELETE);
}

public void startUpdateNotice()
{
    
    Intent intent=new Intent(this,UpdateNotice.class);
    intent.putExtra("zipname", zipFileName);
	intent.putExtra("dest", destFolder);
	startActivityForResult(intent,MESSAGE_NOTICE);	
    
}



/**
 * Reports whether the data folder holds any entry. A missing folder is created and reported as
 * false, and so is an empty one.
 */
public boolean checkSGFolder()
{			
	File storageFolder = new File(Environment.getExternalStorageDirectory() +"/Portset/User_Group_Lite");
	
	if(!storageFolder.isDirectory())
	{    
		storageFolder.mkdirs();
		return false;
	}
	else
	{
		File[] filesImage = storageFolder.listFiles();
		
		
		if (filesImage.length ==0)
		{
			return false;
		}
		else{
			
		
			return true;
		}
	}
	
}


 /**
  * Lists userl and skips every file whose name contains "prefix". The last four characters are
  * taken as the extension, so "dog.png" becomes "dog". The arrays are sized to the folder, as the
  * Add button stops at 50 symbols only when it is pressed.
  */
 public int readUserFolder(){
	
	
	 // Only when the Portset folder exists is a missing userl folder created, with 0 returned at
	 // once.
	 if(new File(Environment.getExternalStorageDirectory() +"/Portset").isDirectory()){
			
			File storageFolder = new File(Environment.getExternalStorageDirectory() +"/Portset/NewGrid/userl");
			if (!storageFolder.isDirectory()){
				
				storageFolder.mkdirs();
				return 0;
						
			}
			
		}
	 
	 String path=Environment.getExternalStorageDirectory().toString()+"/Portset/NewGrid/userl";	
	 File f = new File(path);
	 File[] files=f.listFiles();
		
		int fileSize = files.length;
		
		if (fileSize==0) return 0;
		// Both arrays are sized to the whole listing, prefix files included, so slots past counter
		// stay null.
		symbolNames=new String[fileSize];	// one visit to Add symbols can take the folder past 50
		symbols=new Bitmap[fileSize];
		
		
		int counter=0;
		
		
		for (int i=0; i < fileSize; i++)
		{
			// Kept names are packed from index 0 through counter, whatever their place in the
			// listing.
			if(!(files[i].getName().contains("prefix")))
			{		
						
			int nameLength=files[i].getName().length();
			// Removes the last four characters, so "apple.jpg" becomes "apple".
			String name=files[i].getName().substring(0,nameLength-4);
			symbolNames[counter]=name;
			symbols[counter]= BitmapFactory.decodeFile(path+"/"+files[i].getName());
			
			
			
			counter=counter+1;
			}
		}
	
		// Sets the field as well as returning it, so the callers' assignments and the direct calls
		// agree.
		symbolsCount=counter;
		
		return symbolsCount;
	}
/**
 * Creates the Prefix folder when it is missing, then loads every file in it without filtering,
 * stripping four characters as readUserFolder does. It sets prefixCount as well as returning it.
 */
public int readPrefixFolder(){
		
	
	 File storageFolder = new File(Environment.getExternalStorageDirectory() +"/Portset/NewGrid/Prefix");
	 
	 if (!storageFolder.isDirectory()){
		 
		 storageFolder.mkdirs();
				 
		 }
	
	
 String path = Environment.getExternalStorageDirectory().toString()+"/Portset/NewGrid/Prefix";	
 File f = new File(path);
 File[] files=f.listFiles();
	
	int fileSize = files.length;
	
	
	int counter=0;
	
	for (int i=0; i < fileSize; i++)
	{
						
		int nameLength=files[i].getName().length();
		String name=files[i].getName().substring(0,nameLength-4);
		prefixNames[counter]=name;
		prefixes[counter]= BitmapFactory.decodeFile(path+"/"+files[i].getName());	
		counter=counter+1;
		
	}

	prefixCount=counter;
	
	return prefixCount;
	}

private void copyFileFromAssets()
{
	
		
		// Copies the bundled zip next to the data folder for UpdateNotice to unpack. An
		// IOException is caught and ignored, and doWeHaveFiles goes on to start the notice.
		AssetManager assetManager = getAssets();
		InputStream in = null;
		OutputStream out = null;
		
		
		
		try {
			
			in = assetManager.open("usergrouplite.zip");
			out = new FileOutputStream(Environment.getExternalStorageDirectory() +"/Portset/usergrouplite.zip");
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
			
		} catch(IOException e) {}
	
	}


 /**
  * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read each time.
  */
 private void copyFile(InputStream in, OutputStream out) throws IOException {
   	    byte[] buffer = new byte[1024];
   	    int read;
   	    while((read = in.read(buffer)) != -1){
   	      out.write(buffer, 0, read);
   	    }
   	}


/**
 * Supplies the main menu labels from GridWords.Menu2. The last item uses mainrow5, position 1 uses
 * mainrow6, and the rest use mainrow1. The layout and label are set only when no view is passed in
 * for reuse.
 */
public class ImageAdapter1 extends BaseAdapter {
     
     public ImageAdapter1(Context localContext) {
       
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = getLayoutInflater();	 
    
     if (convertView == null) {
       if(position==GridWords.Menu2.length-1)
       convertView = inflater.inflate(R.layout.mainrow5, null);
       else
       if(position==1)
       convertView = inflater.inflate(R.layout.mainrow6, null);
       else
	   convertView = inflater.inflate(R.layout.mainrow1, null);
       
		
    	 TextView tv=convertView.findViewById(R.id.grid_item_label);
		 tv.setText(GridWords.Menu2[position]);
	}
	return convertView;
		
}

    @Override
	public int getCount() {
	
	// The touch handler on gv1 acts on positions 0 to 3.
	return GridWords.Menu2.length;
}

/**
 * Item and id lookups are unused by the touch handlers, which work from positions.
 */
public Object getItem(int position) {
	return null;
}

public long getItemId(int position) {
	return 0;
}
}


/**
 * Supplies the symbol menu labels from GridWords.Menu3. The last item uses mainrow5, positions 0
 * and 1 use mainrow6, and the rest use mainrow1. As in ImageAdapter1, views are built only when
 * none is passed in.
 */
public class ImageAdapter2 extends BaseAdapter {
    
    public ImageAdapter2(Context localContext) {
     
 
   }

   @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = getLayoutInflater();	 
   
    if (convertView == null) {
      if(position==GridWords.Menu3.length-1)
      convertView = inflater.inflate(R.layout.mainrow5, null);
      else
    if(position>1)
      convertView = inflater.inflate(R.layout.mainrow1, null);
    else
    convertView = inflater.inflate(R.layout.mainrow6, null);
		
   	 TextView tv=convertView.findViewById(R.id.grid_item_label);
	 tv.setText(GridWords.Menu3[position]);
	
	}
	return convertView;
		
}

   @Override
	public int getCount() {
	
	// The touch handler on gv2 acts on positions 0 to 5.
	return GridWords.Menu3.length;
}

public Object getItem(int position) {
	return null;
}

public long getItemId(int position) {
	return 0;
}
}


}
