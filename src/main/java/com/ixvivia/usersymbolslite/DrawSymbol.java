/*
 * A custom View that keeps an ordered list of picture-and-title entries and draws a horizontal
 * strip showing a window of them, with one entry highlighted. Callers create the list with
 * InitiateArray and append with setupArray. They then choose a window with loadDisplay, loadBanner
 * or loadBanner2, which fill dispImage, dispTitle, dispCount and selectedWord, and call drawImage
 * so onDraw paints that window. Every window choice measures titles with the shared paint and
 * charges each entry at least 70 px plus a 10 px gap from a 20 px margin, staying under the view
 * width minus 30.
 */
package com.ixvivia.usersymbolslite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class DrawSymbol extends View{
	
	/**
	 * Stays null until InitiateArray runs, so every method that reads the list needs that call
	 * first.
	 */
	public ArrayList<DispSymbols> dispSymbol;
	public int allDispCount;
	private float mTextSize = 20;
	Bitmap btm = null;
	public int startDS = 0; // start display symbol (scanning from the end)
	public int endDS = 0; // first symbol that no longer fits (scanning from the start)
	/**
	 * Only the first dispCount slots belong to the current window; later slots may hold entries
	 * from an earlier window.
	 */
	public Bitmap[] dispImage = new Bitmap[20];
	public String[] dispTitle = new String[20];
	public int dispCount = 0;
	/**
	 * Index into the window arrays, not into dispSymbol; -1 means no highlight.
	 */
	public int selectedWord = -1;
	public int bannerIndex = 0;
	
	private Paint mPaint = new Paint();
																								
    public DrawSymbol(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    }
         
    public DrawSymbol(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setAlpha(255);
    }
         
    /**
     * Replaces the list but leaves bannerIndex and the window fields as they were.
     */
    public void InitiateArray(){
    	dispSymbol = new ArrayList<DispSymbols>();
    	dispSymbol.clear();
    }
		
	public void setupArray(Bitmap bitmap, String title){
	
		// The arrays grow to the list size, so adding a 21st entry grows them from 20 to 21 slots.
		dispSymbol.add(new DispSymbols(bitmap, title));
		// A wide strip can fit more than 20 entries, so the window arrays grow with the list.
		if (dispSymbol.size() > dispImage.length) {
			dispImage = Arrays.copyOf(dispImage, dispSymbol.size());
			dispTitle = Arrays.copyOf(dispTitle, dispSymbol.size());
		}
	}
	
	public void initiateOffset(){
		// The next loadBanner call then shows and highlights only the first entry.
		bannerIndex = 0;
	}
	
	// loads displays from the end of the list to the beginning
public void loadBanner(){
	int windowWidth = 20;
	int wordWidth;
	dispCount = 0;
		
	startDS = 0;
	bannerIndex++;
	for(int i = bannerIndex - 1;i > -1;i--) {

		// determine the size of the item to be displayed
		wordWidth = (int)mPaint.measureText(dispSymbol.get(i).title);
		if(wordWidth < 70) wordWidth = 70;

		if((windowWidth + wordWidth + 10) < (getWidth() - 30)) {
			windowWidth += wordWidth + 10;
		} else {
			// The entry that failed is left out, so the window starts just after it; setting i to
			// -1 ends the loop.
			startDS = i+1;
			i = -1;
		}
	}
						
	// setupArray keeps the two arrays as long as the list, so any window fits in them.
	for(int i = startDS; i < (bannerIndex);i++){ 
		DispSymbols entry = dispSymbol.get(i);				
		dispImage[dispCount] = entry.symbol;
		dispTitle[dispCount++] = entry.title;
	}
		
	selectedWord = dispCount-1;
}

/**
 * Packs entries from the start, sets endDS to the first entry that does not fit (or to the list
 * size), and returns 1 only when the whole list fits.
 */
public int willItFit(int endPoint){
	int windowWidth = 20;
	int index;
	int wordWidth;
	
	
	index = dispSymbol.size();
		
	for(int i = 0;i < index;i++) {

		wordWidth = (int)mPaint.measureText(dispSymbol.get(i).title);
		if(wordWidth < 70) wordWidth = 70;

		if((windowWidth + wordWidth + 10) < (getWidth() - 30)) {
			windowWidth += wordWidth + 10;
		} else {
			endDS = i;
			return(0);
		}
	}
	
	endDS = index;
	return(1);
}

/**
 * Steps the highlight forward one entry per call. While the highlight lies inside the first endDS
 * entries, the window stays at the list start. After that it scrolls so the window ends at the
 * highlighted entry.
 */
public void loadBanner2(){
	
	dispCount = 0;
	
	// check if goes the whole way - if so send it all
	if(willItFit(bannerIndex) == 0){
		if(bannerIndex < endDS){
			for(int i = 0; i < (endDS);i++){ 
				DispSymbols entry = dispSymbol.get(i);				
				dispImage[dispCount] = entry.symbol;
				dispTitle[dispCount++] = entry.title;
			}
			selectedWord = bannerIndex;
		} else {
		
			int windowWidth = 20;
			int wordWidth;
	
			// Unlike loadBanner, the walk starts at bannerIndex itself, because bannerIndex is
			// incremented only at the end here.
			for(int i = bannerIndex;i > -1;i--) {

				// determine the size of the item to be displayed
				wordWidth = (int)mPaint.measureText(dispSymbol.get(i).title);
				if(wordWidth < 70) wordWidth = 70;

				if((windowWidth + wordWidth + 10) < (getWidth() - 30)) {
					windowWidth += wordWidth + 10;
				} else {
					startDS = i+1;
					i = -1;
				}
			}
						
			for(int i = startDS; i < (bannerIndex+1);i++){ 
				DispSymbols entry = dispSymbol.get(i);				
				dispImage[dispCount] = entry.symbol;
				dispTitle[dispCount++] = entry.title;
				selectedWord = dispCount-1;
			}
		}
	} else {
		// The whole list fits, so all of it is shown. Once bannerIndex reaches the list size,
		// selectedWord points past the window and nothing is highlighted.
		for(int i = 0; i < (endDS);i++){ 
				DispSymbols entry = dispSymbol.get(i);				
				dispImage[dispCount] = entry.symbol;
				dispTitle[dispCount++] = entry.title;
		}
		selectedWord = bannerIndex;
	}
	bannerIndex++;
}
		
	// loads displays from the end of the list to the beginning
public void loadDisplay(){
	int windowWidth = 20;
	int index;
	int wordWidth;

	// loop from end of list moving backwards to the beginning
	index = dispSymbol.size();
	allDispCount = index;
	startDS = 0;
	for(int i = (index-1);i > -1;i--) {

		// determine the size of the item to be displayed
		wordWidth = (int)mPaint.measureText(dispSymbol.get(i).title);
		if(wordWidth < 70) wordWidth = 70;

		if((windowWidth + wordWidth + 10) < (getWidth() - 30)) {
			windowWidth += wordWidth + 10;
		} else {
			startDS = i+1;
			i = -1;
		}
	}
	dispCount = 0;
	
	// On an empty list both loops do nothing and dispCount stays 0, so only the white box is
	// drawn.
	for(int i = startDS; i < index;i++) {
		DispSymbols entry = dispSymbol.get(i);
		dispImage[dispCount] = entry.symbol;
		dispTitle[dispCount++] = entry.title;
	}
}
											
public String getDisplayText() {
	int index;
	String text = "";
	
	index = dispSymbol.size();
	allDispCount = index;
	for(int i = 0;i < index;i++) {
		DispSymbols entry = dispSymbol.get(i);
		// Every title, including the last, is followed by ", "; an empty list gives "".
		text = text + entry.title + ", ";
	}
	
	return text;
}

public int getNumberOfWords(){
	int index;
	
	index = dispSymbol.size();
	allDispCount = index;
	return index;
}

public String getDisplayWord(int wordNumber){
	String word = "";
	int i;
	
	DispSymbols entry = dispSymbol.get(wordNumber);
	// Returns the title up to its first underscore, so "cat_2" gives "cat" and "_x" gives "".
	i = entry.title.indexOf("_");
	
	if(i!=-1) word = entry.title.substring(0,i);
	else word = entry.title;
	
	return word;
}

public void setHighlight(int select) {
	selectedWord = select;
}

/**
 * Removes the newest entry and returns its title, or null on an empty list; the window is not
 * reloaded here.
 */
public String removeLast(){
	int wordCount;
	String text = null;
	
	wordCount = dispSymbol.size();
	allDispCount = wordCount;
	if(wordCount == 0) return null;
	
	text = dispSymbol.get(wordCount-1).title;
	dispSymbol.remove(allDispCount -1);
	return text;
}

public String getWindowText() {
	int wordCount;
	String text = "";
	// Null for an empty window; otherwise each title is followed by one space.
	if (dispCount == 0) return null;
	
	wordCount = dispCount;
	
	for (int i =0; i < wordCount; i++){
		text = text + dispTitle[i] + " ";
	}
	
	return text;
}
		
public void drawImage() {
	// Schedules onDraw, which paints the window chosen by the last load call.
	invalidate();
}


@Override
public void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	
	drawOutline(canvas);
}

	/**
	 * Lays entries out left to right from x = 20, stepping by max(text width, 70) + 10, the same
	 * cost the window loops use. Icon and text sizes come from density buckets: below 240,
	 * 240–320, 321–480 and 481–640 dpi. Above 640 dpi only the white box is drawn.
	 */
	public void drawOutline(Canvas canvas) {
		int textWidth;
		int dispStartWidth = 0;

		mPaint.setColor(Color.WHITE);
		canvas.drawRect(15,15, this.getWidth()-15, 150, mPaint);
		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int dimen = metrics.densityDpi;
		
		if(dispCount == 0) return;
		
		int dispStartPos = 20;
		for(int i = 0; i < dispCount;i++) {
			
			// Widths come from mPaint at size 20, as in the window loops, even though the text is
			// drawn larger below.
			textWidth = (int)mPaint.measureText(dispTitle[i]);
			
			if(textWidth < 60){
				dispStartWidth = dispStartPos;
			} else {
				// Centres the icon over the title: a 100 px title puts the icon at dispStartPos +
				// 20.
				dispStartWidth = dispStartPos + ((textWidth - 60) / 2);
			}
			
			btm = dispImage[i];					
			
			if(textWidth < 70) textWidth = 70;							
			
			if(dimen < 240) {
				btm = scaleBitmap(btm, 60, 60, false);
				
				if(selectedWord == i) {
					// The blue drawable is drawn first so the entry's icon sits over it.
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blue), dispStartWidth, 20, mPaint);
				}
				
				canvas.drawBitmap(btm, dispStartWidth, 20, mPaint);
										
				if(selectedWord== i) { 
					drawWrappedText(canvas,1,dispStartPos,80,20,textWidth,dispTitle[i]);
				} else {
					drawWrappedText(canvas,0,dispStartPos,80,20,textWidth,dispTitle[i]);
				}
				dispStartPos = dispStartPos + textWidth + 10;
			}
							
			if(dimen > 239 && dimen < 321) {							
				btm = scaleBitmap(btm, 80, 80, false);
				if(selectedWord== i) {
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blue), dispStartWidth, 20, mPaint);
				}
										
				canvas.drawBitmap(btm, dispStartWidth, 20, mPaint);
										
				if(selectedWord== i) {
					drawWrappedText(canvas,1,dispStartPos,100,22,textWidth,dispTitle[i]);
				} else {
					drawWrappedText(canvas,0,dispStartPos,100,22,textWidth,dispTitle[i]);
				}
				dispStartPos = dispStartPos + textWidth + 10;
			}
							
			if(dimen > 320 && dimen < 481) {
				btm = scaleBitmap(btm, 100, 100, false);
				if(selectedWord== i) {
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blue), dispStartWidth, 20, mPaint);
				}
										
				canvas.drawBitmap(btm, dispStartWidth, 20, mPaint);
										
				if(selectedWord== i) {
					drawWrappedText(canvas,1,dispStartPos,120,24,textWidth,dispTitle[i]);
				} else {
					drawWrappedText(canvas,0,dispStartPos,120,24,textWidth,dispTitle[i]);
				}
				dispStartPos = dispStartPos + textWidth + 10;
			}
							
			if(dimen > 480 && dimen < 641) {
				btm = scaleBitmap(btm, 120, 120, false);
				if(selectedWord== i) {
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blue), dispStartWidth, 20, mPaint);
				}
										
				canvas.drawBitmap(btm, dispStartWidth, 20, mPaint);
										
				if(selectedWord== i) { 
					drawWrappedText(canvas,1,dispStartPos,140,26,textWidth,dispTitle[i]);
				} else {
					drawWrappedText(canvas,0,dispStartPos,140,26,textWidth,dispTitle[i]);
				}
				dispStartPos = dispStartPos + textWidth + 10;
			}					
		}		
	}
	
	/**
	 * Draws text wrapped to width ww and centred, in blue when highlight is 1, and returns the
	 * layout height.
	 */
	private int drawWrappedText(Canvas canvas, int highlight, int x, int y,
			int size, int ww, String text) {
		TextPaint mTextPaint = new TextPaint();
		mTextPaint.setTextSize(size);
		mTextPaint.setAntiAlias(true);
		
		if(highlight == 1) {
			mTextPaint.setColor(Color.argb(255,51,24,255));
		} else {
			mTextPaint.setColor(Color.BLACK);
		}
		
		StaticLayout mStaticLayout = new StaticLayout(text, mTextPaint,
				ww, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f,
				true);

		// StaticLayout draws at the canvas origin, so the canvas is moved there and moved back
		// afterwards to keep later drawing in place.
		canvas.translate(x, y); // position of text
		mStaticLayout.draw(canvas);
		canvas.translate(-x, -y);
		
		return (mStaticLayout.getHeight());
	}
	
	public static class DispSymbols implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String title;
		public Bitmap symbol;
		
		/**
		 * Private, so entries are created only through setupArray.
		 */
		private DispSymbols(Bitmap sym, String tit){
			symbol = sym;
			title = tit;
		}
	}
	
	/**
	 * With keepAspect false the bitmap is stretched to exactly the requested size. With it true
	 * the larger factor is used on both axes. Example: 120×60 to 60×60 gives factors 0.5 and 1.0,
	 * so false yields 60×60 and true yields 120×60. A new bitmap is created on every draw.
	 */
	private Bitmap scaleBitmap(Bitmap bm, int reqWidth, int reqHeight, boolean keepAspect) {

	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) reqWidth) / width;
	    float scaleHeight = ((float) reqHeight) / height;
	    
	    Matrix matrix = new Matrix();
	    if(keepAspect) {
	    	float scale = Math.max(scaleWidth, scaleHeight);
	    	matrix.postScale(scale,scale);
	    } else {
	    	matrix.postScale(scaleWidth, scaleHeight);
	    }
	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, true);

	    return resizedBitmap;
	}

}
