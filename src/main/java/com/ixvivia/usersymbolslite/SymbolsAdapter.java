/*
 * Backs a grid of symbols with parallel arrays of names and bitmaps, inflating a fresh row for
 * each position with a layout chosen from the selected position or from the name's leading digit.
 * Names of the form "2_star" choose layout group 2 and show "star"; names without an underscore
 * show whole with the group 3 layout.
 */
package com.ixvivia.usersymbolslite;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SymbolsAdapter extends BaseAdapter {
	/**
	 * Parallel to startImage: index i holds the name and the bitmap of the same symbol.
	 */
	private String[] startName;
	private Bitmap startImage[];
	/**
	 * Returned by getCount, so getView indexes both arrays from 0 to count-1; it must not exceed
	 * either array's length.
	 */
	private int imageCount;
	/**
	 * Position drawn with prefrow4 in place of its group layout; a value outside 0..count-1
	 * highlights no row.
	 */
	private int selectItem;
	private Context mContext;	
	
	public SymbolsAdapter(Context c, String[] txt, Bitmap[] img, int count, int select)
	{
		startName = txt;
		startImage = img;
		imageCount = count;
		selectItem = select;
		mContext = c;
	}
		    
	public int getCount()
	{
	    return imageCount;
	}
	
	public Object getItem(int position) {
	    return null;
	}

	public long getItemId(int position) {
	    return 0;
	}
	
	@Override
	// inflates the row layout chosen by the selected position or the digit prefix of the name
	public View getView(int position, View convertView, ViewGroup parent) {
	    // Every row is inflated and bound here: its layout depends on the position, so a view passed
	    // back in for reuse could show another row's layout, label and image.
	    convertView = null;
	    View grid = convertView;
	    if (grid == null) {
	    	LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	int iUnder = startName[position].indexOf("_");
	    	int iLast = startName[position].length();
	    	if (selectItem==position)
	    		grid = inflater.inflate(R.layout.prefrow4, null);
	    	else {
	    		if (iUnder!=-1) {
	    			// Only the first character is parsed, so "2_star" gives group 2 and prefrow2;
	    			// a non-digit first character throws NumberFormatException, and only groups 1,
	    			// 2 and 3 have a layout.
	    			int group = Integer.parseInt(startName[position].substring(0, 1));
	    	    	switch (group) {
	    	    	   case 1:
	    	    		   grid = inflater.inflate(R.layout.prefrow1, null);
	    	    		   break;
	    	    	   case 2:
	    	    		   grid = inflater.inflate(R.layout.prefrow2, null);
	    	    		   break;
	    	    	   case 3:
	    	    		   grid = inflater.inflate(R.layout.prefrow3, null);
	    	    		   break;	    	    	   
	    	    	}		    			
	    		}
	    		else	    		
	    		    grid = inflater.inflate(R.layout.prefrow3, null);
	    	}
	    	// Text after the first underscore: "2_star" gives "star" and "1_a_b" gives "a_b".
	    	String label = iUnder!=-1 ? startName[position].substring(iUnder+1, iLast) : startName[position];
	    	TextView ourLabel = grid.findViewById(R.id.grid_item_label);
	        ourLabel.setText(label);
            ImageView ourImage = grid.findViewById(R.id.grid_item_image);
            ourImage.setImageBitmap(startImage[position]);
	    }
	    return grid;
	}
	
}
