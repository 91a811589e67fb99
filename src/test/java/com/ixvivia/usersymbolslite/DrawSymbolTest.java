/*
 * Checks DrawSymbol's word strip on its own, without an activity. Each test builds a fresh view
 * laid out 320 by 160, calls InitiateArray, adds titled bitmaps through setupArray, then calls one
 * of loadDisplay, loadBanner or loadBanner2 and reads back the window those leave in dispTitle and
 * dispCount. The banner tests call initiateOffset first and then step one word per call. The last
 * test reads the word list directly.
 */
package com.ixvivia.usersymbolslite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Short words take the minimum width of 70 + 10, so a strip 320 wide fits three at a time. */
@RunWith(RobolectricTestRunner.class)
public class DrawSymbolTest {
	private DrawSymbol ds;

	@Before
	public void strip() {
		// The attribute set is null because the view is built in code, not inflated from a layout.
		ds = new DrawSymbol(RuntimeEnvironment.getApplication(), null);
		ds.layout(0, 0, 320, 160);
		ds.InitiateArray();
	}

	/**
	 * Every word gets the same small blank bitmap, so only the title's length can change how many
	 * words fit.
	 */
	private void add(String... titles) {
		for (String title : titles) ds.setupArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), title);
	}

	/**
	 * Only the first dispCount slots belong to the current window; later slots may still hold
	 * titles from an earlier load.
	 */
	private String[] window() {
		return Arrays.copyOf(ds.dispTitle, ds.dispCount);
	}

	@Test
	public void loadDisplayShowsTheNewestThatFit() {
		add("a", "b");
		ds.loadDisplay();
		assertArrayEquals(new String[] {"a", "b"}, window());
		// With five short words, only the newest three fit, so loadDisplay keeps the tail c, d, e
		// and drops a and b.
		add("c", "d", "e");
		ds.loadDisplay();
		assertArrayEquals(new String[] {"c", "d", "e"}, window());
	}

	@Test
	public void loadBannerEndsTheWindowOnTheWordBeingSpoken() {
		// Each loadBanner call moves on by one word and ends the window on it. The first call
		// shows only "a". After the fourth call "d" is being spoken, so the window is b, c, d with
		// the highlight on index 2.
		add("a", "b", "c", "d", "e");
		ds.initiateOffset();
		ds.loadBanner();
		assertArrayEquals(new String[] {"a"}, window());
		assertEquals(0, ds.selectedWord);
		ds.loadBanner();
		ds.loadBanner();
		ds.loadBanner();
		assertArrayEquals(new String[] {"b", "c", "d"}, window());
		assertEquals(2, ds.selectedWord);
	}

	@Test
	public void loadBanner2HoldsTheFirstWindowThenScrolls() {
		// The first three calls keep a, b, c and only move the highlight from 0 to 2. The fourth
		// call scrolls by one to b, c, d, and the highlight stays on the last slot.
		add("a", "b", "c", "d", "e");
		ds.initiateOffset();
		ds.loadBanner2();
		assertArrayEquals(new String[] {"a", "b", "c"}, window());
		assertEquals(0, ds.selectedWord);
		ds.loadBanner2();
		ds.loadBanner2();
		assertArrayEquals(new String[] {"a", "b", "c"}, window());
		assertEquals(2, ds.selectedWord);
		ds.loadBanner2();
		assertArrayEquals(new String[] {"b", "c", "d"}, window());
		assertEquals(2, ds.selectedWord);
	}

	@Test
	public void loadBanner2MovesTheHighlightWhenAllFit() {
		add("a", "b");
		ds.initiateOffset();
		ds.loadBanner2();
		ds.loadBanner2();
		assertArrayEquals(new String[] {"a", "b"}, window());
		assertEquals(1, ds.selectedWord);
	}

	@Test
	public void aWideStripFitsMoreThanTwentyWords() {
		// At 2000 wide all 22 words fit, so the window holds every word and does not stop at
		// twenty.
		ds.layout(0, 0, 2000, 160);
		for (int i = 0; i < 22; i++) add("w" + i);
		ds.loadDisplay();
		assertEquals(22, ds.dispCount);
		assertEquals("w21", ds.dispTitle[21]);
	}

	@Test
	public void wordsAndRemoval() {
		// getDisplayWord cuts a title at its underscore, so "cat_pet" shows as "cat".
		// getDisplayText keeps the full titles, each followed by ", ". removeLast returns titles
		// newest first and returns null once the strip is empty.
		add("cat_pet", "dog");
		assertEquals("cat", ds.getDisplayWord(0));
		assertEquals("cat_pet, dog, ", ds.getDisplayText());
		assertEquals("dog", ds.removeLast());
		assertEquals("cat_pet", ds.removeLast());
		assertNull(ds.removeLast());
		assertEquals("", ds.getDisplayText());
	}
}
