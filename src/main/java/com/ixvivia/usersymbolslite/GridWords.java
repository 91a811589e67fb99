package com.ixvivia.usersymbolslite;

/**
 * Fixed labels of the menus and the built-in numbers category.
 */
public class GridWords {
	// Main menu, in the order of UserSymbolsLite's gv1 cases
	public static final String[] Menu2 = {"Symbols", "Speech", "Instructions", "Back"};

	// Symbol menu, in the order of UserSymbolsLite's gv2 cases
	public static final String[] Menu3 = {"Edit symbols", "Edit start words", "Delete symbol",
			"Delete start word", "Add symbols", "Back"};

	// The numbers category, shown by MakeGrid from resources
	public static final String[] Number_Text = {"one", "two", "three", "four", "five"};
	public static final int[] Number_Symbol = {R.drawable.one, R.drawable.two, R.drawable.three,
			R.drawable.four, R.drawable.five};
}
