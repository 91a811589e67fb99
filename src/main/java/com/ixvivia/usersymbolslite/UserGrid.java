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
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class UserGrid extends Activity implements OnInitListener {

	Button bt1;
	Button bt2;
	Button speak;
	Button del;
	Button arrup;
	Button arrdn;
	GridView gv1;
	GridView gv2;
	public SymbolsAdapter adapter;
	DrawSymbol ds;
 	int height;
	int commState;
	int inputState;
	public static final String USERFILENAME = "user_data";
	public int ScreenWidth;
	public int ScreenHeight;
	public int density;
	
	public int VOICE_DATA_CHECK = 1;
	public TextToSpeech tts;
	public boolean ttsIsInit = false;
	
	long down = 0L;
	int prevPos = 0;
	long up = 0L;

	String[] symbolNames = new String[50]; 	// file names
	Bitmap[] symbols = new Bitmap[50];		// symbols to appear in grid
	
	String[] displayNames = new String[50];		// names of symbols from
																// files
	Bitmap[] displayImages = new Bitmap[50];	// symbols to appear in grid
	
	int startSymPos = 0;
	int dispSymCount = 0;									// used by grid
	int symbolsCount;
	
	public String[] prefixNames = new String[30];	// names of prefixes from
																// files
	public Bitmap[] prefixes = new Bitmap[30];		// prefixes to appear in grid
	int startPrePos = 0;
	int prefixCount;
	String prevSymbol = null;
	String prevPrefix = null;
	int downFlag = 0;
	int displayPage = 0;

	int speakFlag = 0;
	int symbCount = 0;
	int speakCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergrid);
		// Must run before setInitialScreen and getFiles. The grid widths use ScreenWidth, and
		// loadDisplayValues uses density.
		GetScreenDims();		// get screen dims & pixel per inch
		setInitialScreen();	

		SharedPreferences sp = getSharedPreferences("Speech", MODE_PRIVATE);
		commState = sp.getInt("Command", 1);
		inputState = sp.getInt("Input", 1);
		height = this.getResources().getDisplayMetrics().heightPixels;
		
		gv2.setVerticalScrollBarEnabled(false);
		
		// Runs after setInitialScreen because loadDisplayValues changes the arrow buttons and gv2
		// found there.
		getFiles();		// read external storage for images and names

		// With no prefix files there is nothing to show in the start box, so its button is hidden
		// and adapter stays unset.
		if (prefixCount > 0){
			adapter = new SymbolsAdapter(this,prefixNames,prefixes,prefixCount,-1);  // put images into gridview
		}
		else{
			bt1.setVisibility(View.GONE);	// Remove 'Start Box' button
		}

		// Listen for user touches on symbol display
		ds.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Speaking starts on the press itself. Only the lift is consumed, so other
				// listeners still see the press.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {	// on initial press
					
					if (ds.getDisplayText().length() == 0){
						speak("No text", TextToSpeech.QUEUE_ADD, 3);
					}
					else if (speakCount == 0){
						speakDisplayText();
						resetDisplay();
					}
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP) { 
					ds.clearFocus();
					return true;
				}				
				return false;								// allow other on touch listeners to register event
			}
		});

		// Listen for user touches on 'start words' grid
		gv1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent evnt) {
				int pos = gv1.pointToPosition((int) evnt.getX(), (int) evnt.getY());
				// Consuming the press keeps the grid from also scrolling or clicking on it.
				if (evnt.getAction() == MotionEvent.ACTION_DOWN && pos >= 0 && pos < prefixNames.length) {	// on initial press
					displayPage = 0;
					prefixSelect(pos);				
					return true;					// do not allow other on touch listeners to register event
				}
				return false;								// allow other on touch listeners to register event
			}
		});
		
		// Listen for user touches on symbol grid
		gv2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int pos = gv2.pointToPosition((int) event.getX(), (int) event.getY());
				
				// A tap counts only if the finger goes down and lifts on the same cell within 500
				// ms. Anything else is treated as a scroll or long press and ignored.
				if (event.getAction() == MotionEvent.ACTION_DOWN && pos >= 0 && pos < dispSymCount) {	// on initial press
					down = System.currentTimeMillis();
					prevPos = pos;
					downFlag = 1;
					return true;							// do not allow other on touch listeners to register event
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {  //on lift up
					downFlag = 0;
					if (pos >= 0 && pos < dispSymCount){
						up = System.currentTimeMillis();
						long diff = up - down;
						if (diff < 500 && pos == prevPos){						
							symbolSelect(pos);
						}
					}
					return true;
				}
				return false;								// allow other on touch listeners to register event
			}
		});

		// Show the 'start words' grid
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				displayPage = 2;
				speak("start words", TextToSpeech.QUEUE_ADD, 3);
				setupStartDisplay();					// display 'start box'
			}
		});

		// "New text" button: clear the text in the symbol display
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				if (ds.getDisplayText().length() == 0){
					speak("No text to delete", TextToSpeech.QUEUE_ADD, 3);
				}
				else{
					speak("New text", TextToSpeech.QUEUE_ADD, 3);
					ds.InitiateArray();
					ds.loadDisplay();
					ds.drawImage();
				}
				prevPrefix = null;
				prevSymbol = null;	
			}
		});

		// Speak all words in the symbol display
		speak.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ds.getDisplayText().length() == 0){
					speak("No text", TextToSpeech.QUEUE_ADD, 3);
				}
				else if (speakCount == 0){
					speakDisplay();
					resetDisplay();
				}
			}
		});

		// Remove the last word from the symbol display
		del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String txt = ds.removeLast();
				if (txt == null){
					speak("nothing to delete ", TextToSpeech.QUEUE_ADD, 1);
				}
				else{
					ds.loadDisplay();
					ds.drawImage();
					speak("Delete " + txt, TextToSpeech.QUEUE_FLUSH, 1);
					// After a delete, the new last word becomes the previous one, so re-adding the
					// word just deleted is blocked until another word is chosen.
					symbCount = ds.getNumberOfWords();
					if (symbCount > 0){
						txt = ds.getDisplayWord(symbCount - 1);
						prevPrefix = txt;
						prevSymbol = txt;
					}
					else{
						prevPrefix = null;
						prevSymbol = null;					
					}
				}
			}
		});

		// Display previous set of symbols
		arrup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				speak("Previous", TextToSpeech.QUEUE_ADD, 1);
				if (density > 239){
					// Steps back only when a full step stays at zero or above; a start of 10 or
					// less is left unchanged.
					if (startSymPos > 10) {
						startSymPos = startSymPos - 11;
						loadDisplayValues(startSymPos);
					}
				}
				else{
					if (startSymPos > 14) {
						startSymPos = startSymPos - 15;
						loadDisplayValues(startSymPos);
					}
				}
			}
		});

		// Display next set of symbols
		arrdn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				speak("Next", TextToSpeech.QUEUE_ADD, 1);
				if (density > 239){		
					// Steps 11 while a dense page holds 12, so the last symbol of one page is the
					// first of the next. The step is taken only while a symbol remains beyond the
					// new start.
					if (startSymPos + 11 < symbolsCount) {
						startSymPos = startSymPos + 11;
						loadDisplayValues(startSymPos);
					}
				}
				else{			
					if (startSymPos + 15 < symbolsCount) {
						startSymPos = startSymPos + 15;
						loadDisplayValues(startSymPos);
					}
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (displayPage == 0){
			// Queue 2 flushes and waits, so "back" is heard in full before the screen changes or
			// the activity finishes.
			speak("back", 2, 1);
			exitProg();
		}
		if (displayPage == 1){
			speak("back", 2, 1);
			setInitialScreen();
		}
		// Page 2 is the start-words grid; Back hides it and restores the main buttons and symbol
		// grid.
		if (displayPage == 2){
			displayPage = 0;
			speak("back", 2, 1);
			bt1.setVisibility(View.VISIBLE);
			bt2.setVisibility(View.VISIBLE);
			gv1.setVisibility(View.GONE);
			gv2.setVisibility(View.VISIBLE);
			loadDisplayValues(startSymPos);		// shows the arrows that the start box hid
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Intent checkIntent = new Intent();
		
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The engine is created in onActivityResult only if the check reports voices; otherwise
		// the install screen is opened.
		startActivityForResult(checkIntent, VOICE_DATA_CHECK);
				
		// Runs on every start, so the symbol display is emptied whenever the activity returns to
		// the foreground.
		ds.InitiateArray();
	}

	public void exitProg(){
		
		// Shuts speech down before finishing and returns RESULT_OK to the caller.
		if (tts != null) {
			tts.shutdown();
		}

		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tts != null) {
			tts.shutdown();
		}
	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == VOICE_DATA_CHECK) {	// Requesting Data
			ArrayList<String> languages = data == null ? null : data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
			
			// A cancelled check, with no data or no list, counts as no voices.
			if (languages == null || languages.isEmpty()) {
			    Intent installData = new Intent();
			    installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			    startActivity(installData);
			} else {
			    if (tts != null) tts.shutdown();	// the engine of an earlier start
			    tts = new TextToSpeech(this,this);
			}
		}		
	}

	public void resetDisplay(){
		ds.setHighlight(99);
		ds.loadDisplay();
		ds.drawImage();
	}
	
	public void setupStartDisplay(){
		bt1.setVisibility(View.GONE);	//Don't display
		bt2.setVisibility(View.GONE);
		arrup.setVisibility(View.GONE);
		arrdn.setVisibility(View.GONE);
		gv2.setVisibility(View.GONE);
		gv1.setVisibility(View.VISIBLE);
		gv1.setAdapter(adapter);
	}

	@Override
	public void onInit(int status) {
	}
	
	/**
	 * Words are spoken on a worker thread, one at a time. Each banner update is posted to ds so
	 * drawing happens on the UI thread. A press while speech is playing stops it instead of
	 * starting again.
	 */
	public void speakDisplay(){
		if (tts == null) return;				// no voices: the install screen was opened
		if (!tts.isSpeaking()){
			symbCount = ds.getNumberOfWords();  	// get number of symbols in display area
			ds.initiateOffset();
	        Runnable runnable = new Runnable() {
	        	
	            public void run() {
	            	for (int j = 0; j < symbCount; ++j) {
	            		ds.post(new Runnable() {	        		
	            			public void run() {
	            				ds.loadBanner2();
            					ds.drawImage();
	            			}
	            		});	
	            		String str = ds.getDisplayWord(j);
	    				// Queues the word and spins until the engine is silent, so the banner and
	    				// speech stay in step word by word.
	    				speakAndWaitForAction(str);  				
	    				while(tts.isSpeaking()); 				// wait until tts is no longer speaking to continue
	            	}
	            }

	        };
			 new Thread(runnable).start();				// start thread             			
			}
		else{
			tts.stop();
		}  
	}

	public void speakDisplayText(){
		if (tts == null) return;
		if (!tts.isSpeaking()){
			symbCount = ds.getNumberOfWords();  	// get number of symbols in display area
			ds.initiateOffset();
	        Runnable runnable = new Runnable() {
	        	
	            public void run() {
	            	for (int j = 0; j < symbCount; ++j) {
	            		ds.post(new Runnable() {	        		
	            			public void run() {
	            				ds.loadBanner();
            					ds.drawImage();
	            			}
	            		});	
	            		String str = ds.getDisplayWord(j);
	    				speakAndWaitForAction(str);  				
	    				while(tts.isSpeaking()); 				// wait until tts is no longer speaking to continue
	            	}
	            }
	        };
			 new Thread(runnable).start();				// start thread             			
			}
		else{
			tts.stop();
		}  
	}

	// queue: 0 = flush, 1 = add, 2 = flush and wait until finished
	public void speak(String sayThis, int queue, int timeout){
		if (tts == null) return;
		switch(queue){
			case 0:
				tts.speak(sayThis, TextToSpeech.QUEUE_FLUSH, null);
			break;
			case 1:
				tts.speak(sayThis, TextToSpeech.QUEUE_ADD, null);
			break;
			case 2:
				 tts.speak(sayThis, TextToSpeech.QUEUE_FLUSH, null);
				 while(tts.isSpeaking());		// wait for it to finish
			break;
		}
		
	}
	
	public void speakAndWaitForAction(String sayThis){
		 // The listener is replaced on every call; its onDone clears speakFlag.
		 tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			 
	        @Override
	        public void onStart(String utteranceId) {
	        }
	 
	        @Override
	        public void onError(String utteranceId) {
	        	
	        }
	 
	        @Override
	        public void onDone(String utteranceId) {
	        	speakFlag = 0;			// speaking has stopped
	        }
		 });
		 Bundle params = new Bundle();
		 params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");
		 tts.speak(sayThis, TextToSpeech.QUEUE_ADD, params, "UniqueID"); 
	}
	
	/**
	 * Symbols are read and the first page built before prefixes are read; startPrePos is reset
	 * alongside.
	 */
	public void getFiles(){
			readSymbolsFolder();								// read external storage for images and names
			startSymPos = 0;
			loadDisplayValues(startSymPos); 		// load symbols from stored values to display ready for 'grid'	
			readPrefixFolder();		
			startPrePos = 0;
	}
	
	/**
	 * Shows one page of symbols starting at startPos: 12 per page when densityDpi is above 239,
	 * otherwise 15. With 30 symbols at 320 dpi, startPos 11 gives dispSymCount = min(30 - 11, 12)
	 * = 12, covering symbols 11 to 22.
	 */
	public void loadDisplayValues(int startPos){		
		int count = 0;
		
		if (density > 239){  			// if density > 239
			// The arrows show only when symbols exceed one page. "Previous" shows once the start
			// is past 4, and "Next" while more than a page remains after the start.
			if (symbolsCount < 13){
				arrup.setVisibility(View.GONE);
				arrdn.setVisibility(View.GONE);
			}
			if (startSymPos > 4){
				arrup.setVisibility(View.VISIBLE);
			}
			else{
				arrup.setVisibility(View.GONE);
			}
			if (symbolsCount > 12){
				if (startSymPos < (symbolsCount - 12)){
					arrdn.setVisibility(View.VISIBLE);
				}
				else{
					arrdn.setVisibility(View.GONE);
				}
			}	
			dispSymCount = (symbolsCount - startSymPos);	// reset symbol count when moving to next page
			if (dispSymCount > 12){
				dispSymCount = 12;
			}
		}
		else{

			if (symbolsCount < 16){
				arrup.setVisibility(View.GONE);
				arrdn.setVisibility(View.GONE);
			}
			if (startSymPos > 4){
				arrup.setVisibility(View.VISIBLE);
			}
			else{
				arrup.setVisibility(View.GONE);
			}
			if (symbolsCount > 15){
				if (startSymPos < (symbolsCount - 15)){
					arrdn.setVisibility(View.VISIBLE);
				}
				else{
					arrdn.setVisibility(View.GONE);
				}
			}	
			dispSymCount = (symbolsCount - startSymPos);	// reset symbol count when moving to next page
			if (dispSymCount > 15){
				dispSymCount = 15;
			}
		}
		for (int i=startPos; i<(dispSymCount + startPos); i++){
			displayNames[count] = symbolNames[i];		// copy names from image names array to display name array
			displayImages[count] = symbols[i];		// copy image from image array to display image array
			count ++;
		}
		gv2.setAdapter(new ImageAdapter2(this));
	}
	
	public class ImageAdapter2 extends BaseAdapter {
		public ImageAdapter2(Context localContext) {
		}

		public int getCount() {
			return dispSymCount;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int first;
			String str2 = null;
			LayoutInflater inflater = getLayoutInflater();
			// Every cell is built here; a cell passed back in for reuse would keep its old symbol.
			convertView = null;
			if (convertView == null) {
				View gridView1 = inflater.inflate(R.layout.symrow1, null);	// Inflate label view
				TextView textView = gridView1.findViewById(R.id.grid_item_label); // get label view
				
				// install split into 2 lines
				first = displayNames[position].indexOf("_");
			
				if (first != -1){
					str2 = displayNames[position].substring(0,first);
				}
				else{
					str2 = displayNames[position];
				}
				int len = str2.length();
				if (len > 12){
					int space = str2.indexOf(" ");
					if (space != -1){
						String str1 = str2.substring(0,space);
						str2 = str1 + "\n\r" + str2.substring(space + 1,len);
					}
					else{
						String str1 = str2.substring(0,10);
						str2 = str1 + "\n\r" + str2.substring(10,len);
					}
				}
				else{
					str2 = str2 + "\n\r";
				}
				textView.setText(str2);	

				// end install split into 2 lines
				
				ImageView imageView = gridView1.findViewById(R.id.grid_item_image); // get image view
				imageView.setImageBitmap(displayImages[position]);
				convertView = gridView1;
			} 
			return convertView;
		}

	}
	
	
	private void GetScreenDims() 					//  get screen width and information about pixel density
	{
	
		ScreenHeight = this.getResources().getDisplayMetrics().heightPixels;
		ScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
		density = this.getResources().getDisplayMetrics().densityDpi;
	}
	
	/**
	 * Also used by Back from page 1 to return to page 0 and re-find all views.
	 */
	public void setInitialScreen(){
		displayPage = 0;
		bt1 = findViewById(R.id.start);
		bt2 = findViewById(R.id.txtnew);
		speak = findViewById(R.id.speak);
		speak.setVisibility(View.VISIBLE);
		del = findViewById(R.id.delete);
		del.setVisibility(View.VISIBLE);
		arrup = findViewById(R.id.up);
		arrdn = findViewById(R.id.down);
		ds = findViewById(R.id.symview);
		ds.setVisibility(View.VISIBLE);

		gv1 = findViewById(R.id.startwords);
		ViewGroup.LayoutParams vlp = gv1.getLayoutParams();
	    // Widths are fractions of the screen width: at 1080 px the start grid is 918 px and the
	    // symbol grid 810 px.
	    vlp.width = (int) (ScreenWidth * 0.85);
	    gv1.setLayoutParams(vlp);
		gv1.setVisibility(View.VISIBLE);
		
		gv2 = findViewById(R.id.words);
		vlp = gv2.getLayoutParams();
	    vlp.width = (int) (ScreenWidth * 0.75);
	    gv2.setLayoutParams(vlp);
		gv2.setVisibility(View.VISIBLE);
	}

	// Add the selected start word to the symbol display
	public void prefixSelect(int pos){
		gv1.setVisibility(View.GONE);
		gv2.setVisibility(View.VISIBLE);
		bt1.setVisibility(View.VISIBLE);
		bt2.setVisibility(View.VISIBLE);
		loadDisplayValues(startSymPos);		// shows the arrows that the start box hid
		ds.setHighlight(-1);
			int len = prefixNames[pos].length();
			int first = prefixNames[pos].indexOf("_");
			String str = prefixNames[pos];
			if (first != -1){
				str = prefixNames[pos].substring(first + 1,len);
			}
			// Selecting the same start word twice in a row adds nothing; prevPrefix is cleared by
			// "New text" and reset by delete.
			if (!str.equals(prevPrefix)){ 
				ds.setupArray(prefixes[pos],str);

				ds.loadDisplay();
				ds.drawImage();
				speak(str, TextToSpeech.QUEUE_FLUSH, 2);
				prevPrefix = str;
			}		
	}
	
	public void symbolSelect(int pos){
		ds.setHighlight(-1);
		String str = displayNames[pos];
		// A repeat of the last symbol is ignored, so a double tap does not add the word twice.
		if (!str.equals(prevSymbol)){
			ds.setupArray(displayImages[pos],str);
			ds.loadDisplay();
			ds.drawImage();		
			speak(displayNames[pos], TextToSpeech.QUEUE_FLUSH, 2);
			prevSymbol = str;
		}
	}
	
	// Read external storage for symbols (images)
	public int readSymbolsFolder() {
		String path = Environment.getExternalStorageDirectory().toString() +
				"/Portset/NewGrid/userl";
		File f = new File(path);
		File file[] = f.listFiles();
		int fc = file == null ? 0 : file.length;	// a missing folder holds nothing
		// Sized to the folder: one visit to Add symbols can take it past 50 symbols
		symbolNames = new String[fc];
		symbols = new Bitmap[fc];
		int i = 0;
		for (int j = 0; j < fc; j++) {
			if (!file[j].getName().contains("prefix")) {
				String str;
				int first = file[j].getName().indexOf("_");
				if (first != -1){
					str = file[j].getName().substring(0,first);
				}
				else{
					int len = file[j].getName().length();
					str = file[j].getName().substring(0,len - 4);
				}
		
				symbolNames[i] = str;
 		
				symbols[i] = BitmapFactory.decodeFile(path + "/"
						+ file[j].getName());

				i += 1;
			}
		}
		symbolsCount = i;				// total number of symbols
		return i;
	}
	
	// Read external storage for prefixes (images)
	public int readPrefixFolder() {
		String path = Environment.getExternalStorageDirectory().toString() +
				"/Portset/NewGrid/Prefix";
		File f = new File(path);
		File file[] = f.listFiles();
		int fc = file == null ? 0 : file.length;	// a missing folder holds nothing
		int i = 0;
		for (int j = 0; j < fc; j++) {
			
			int len = file[j].getName().length();
			String str = file[j].getName().substring(0,len - 4);
			prefixNames[i] = str;
			prefixes[i] = BitmapFactory.decodeFile(path + "/"
					+ file[j].getName());
			i += 1;
		}
		prefixCount = i;				// total number of prefixes
		return i;
	}	

}
