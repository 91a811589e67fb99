/*
 * Drives UserGrid from the launcher's Start button. The user's symbols from NewGrid/userl fill
 * gv2, and bt1 switches to gv1, which holds the start words from NewGrid/Prefix. Touched words
 * collect in the strip ds. Speaking the strip happens on a separate thread, so lastSaid polls the
 * spoken list while running the main looper. The tests cover building and speaking a sentence,
 * deleting and clearing, and how reused cells are labelled. They also cover folders vanishing,
 * large symbol counts, missing voices, and paging.
 */
package com.ixvivia.usersymbolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserGridTest {

	/** Start screen, then Start. */
	private static UserSymbolsLite pressStart() throws Exception {
		UserSymbolsLite app = Host.launch().get();
		app.findViewById(R.id.start).performClick();
		return app;
	}

	private static UserGrid open() throws Exception {
		return Host.open(pressStart(), UserGrid.class).get();
	}

	private static void touch(UserGrid grid, String label) {
		// Asserting first makes a missing label fail with its name, instead of tapping at position
		// -1.
		int position = Host.cell(grid, grid.gv2, label);
		assertTrue(label + " is shown", position >= 0);
		Host.tap(grid, grid.gv2, position);
	}

	private static List<String> strip(UserGrid grid) {
		// The words are read back through getDisplayWord, so they come back as shown in the strip.
		String[] words = new String[grid.ds.getNumberOfWords()];
		for (int i = 0; i < words.length; i++) words[i] = grid.ds.getDisplayWord(i);
		return Arrays.asList(words);
	}

	private static void touchStrip(UserGrid grid) {
		long now = SystemClock.uptimeMillis();
		// Only a finger-down at (20, 20) is sent. The checks show that this alone makes the strip
		// speak.
		shadowOf(grid.ds).getOnTouchListener().onTouch(grid.ds,
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
	}

	/** Waits for the words that Speak says on its own thread. */
	private static List<String> lastSaid(UserGrid grid, int count) throws InterruptedException {
		// Waits for at most 500 rounds of 10 ms until count words have been said.
		for (int i = 0; i < 500 && Host.spoken(grid.tts).size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();	// each word's redraw is posted before it is said
		List<String> all = Host.spoken(grid.tts);
		// Only the last two are returned, because every caller speaks a strip of two words.
		return all.subList(all.size() - 2, all.size());
	}

	@Test
	public void symbolsAndStartWordsBuildASentenceThatIsSpoken() throws Exception {
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/userl/dog.psl", "NewGrid/Prefix/1_I want.psl");
		UserGrid grid = open();

		grid.bt1.performClick();
		assertEquals(View.VISIBLE, grid.gv1.getVisibility());
		Host.tap(grid, grid.gv1, 0);
		assertEquals(View.VISIBLE, grid.gv2.getVisibility());
		touch(grid, "cat");
		// Touching cat twice adds it once, and it is spoken once. The full spoken list is
		// therefore the heading plus the two words.
		touch(grid, "cat");
		assertEquals(Arrays.asList("I want", "cat"), strip(grid));
		assertEquals(Arrays.asList("start words", "I want", "cat"), Host.spoken(grid.tts));

		int before = Host.spoken(grid.tts).size();
		grid.speak.performClick();
		assertEquals(Arrays.asList("I want", "cat"), lastSaid(grid, before + 2));
		touchStrip(grid);
		assertEquals("touching the strip says it too", Arrays.asList("I want", "cat"), lastSaid(grid, before + 4));
	}

	@Test
	public void deleteAndNewTextEmptyTheStrip() throws Exception {
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/userl/dog.psl");
		UserGrid grid = open();
		touch(grid, "cat");
		touch(grid, "dog");

		// del removes only the newest word and names it. bt2 then empties the strip and says "New
		// text".
		grid.del.performClick();
		assertEquals("Delete dog", Host.lastSpoken(grid.tts));
		assertEquals(Arrays.asList("cat"), strip(grid));
		touch(grid, "dog");
		grid.bt2.performClick();
		assertEquals("New text", Host.lastSpoken(grid.tts));
		assertEquals(0, grid.ds.getNumberOfWords());

		// On an empty strip, each control speaks its own message: bt2, del and speak all refuse
		// differently.
		grid.bt2.performClick();
		assertEquals("No text to delete", Host.lastSpoken(grid.tts));
		grid.del.performClick();
		assertEquals("nothing to delete ", Host.lastSpoken(grid.tts));
		grid.speak.performClick();
		assertEquals("No text", Host.lastSpoken(grid.tts));
		int said = Host.spoken(grid.tts).size();
		// Touching the empty strip says "No text" exactly once more.
		touchStrip(grid);
		assertEquals(said + 1, Host.spoken(grid.tts).size());
		assertEquals("No text", Host.lastSpoken(grid.tts));
	}

	@Test
	public void aStartWordWithoutGroupDigitIsAddedWhole() throws Exception {
		// "hello.psl" has no digit and underscore in front, so the whole name "hello" is added and
		// spoken.
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/Prefix/hello.psl");
		UserGrid grid = open();
		grid.bt1.performClick();
		Host.tap(grid, grid.gv1, 0);
		assertEquals(Arrays.asList("hello"), strip(grid));
		assertEquals("hello", Host.lastSpoken(grid.tts));
	}

	@Test
	public void aRecycledCellShowsItsOwnSymbol() throws Exception {
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/userl/dog.psl", "NewGrid/Prefix/1_I want.psl",
				"NewGrid/Prefix/3_I like.psl");
		UserGrid grid = open();
		// A reused gv2 cell shows displayNames[1] followed by "\n\r". A gv1 cell drops the first
		// two characters of prefixNames[1], for example "3_".
		assertEquals(grid.displayNames[1] + "\n\r", Host.recycledLabel(grid.gv2, 1, 0));
		grid.bt1.performClick();
		assertEquals(grid.prefixNames[1].substring(2), Host.recycledLabel(grid.gv1, 1, 0));
	}

	@Test
	public void foldersRemovedAfterTheStartScreenOpenAnEmptyBoard() throws Exception {
		Host.lay("NewGrid/userl/cat.psl");
		UserSymbolsLite app = pressStart();
		// Each delete succeeds because cat.psl goes before its folder and Prefix was never made.
		// The board opens with no symbols, and bt1 stays hidden.
		for (String gone : new String[] {"NewGrid/userl/cat.psl", "NewGrid/userl", "NewGrid/Prefix"})
			assertTrue(Host.portset(gone).delete());
		UserGrid grid = Host.open(app, UserGrid.class).get();
		assertEquals(0, grid.gv2.getAdapter().getCount());
		assertEquals(View.GONE, grid.bt1.getVisibility());
	}

	@Test
	public void moreThanFiftySymbolsAllLoad() throws Exception {
		// The launcher counts all 51 laid symbols, and UserGrid counts the same 51.
		Host.layNumbered("NewGrid/userl/s", 51);
		UserSymbolsLite app = pressStart();
		assertEquals(51, app.symbolsCount);
		assertEquals(51, Host.open(app, UserGrid.class).get().symbolsCount);
	}

	@Test
	public void withoutVoicesTheInstallerOpensAndTheBoardStillWorks() throws Exception {
		Host.lay("NewGrid/userl/cat.psl");
		// start is used instead of open, so that the speech check can come back cancelled.
		// Touching and speak still work, and back still closes the board.
		UserGrid grid = Host.start(pressStart(), UserGrid.class).get();
		Host.checkCancelled(grid);
		assertTrue(Host.installerOpened(grid));

		touch(grid, "cat");
		assertEquals(Arrays.asList("cat"), strip(grid));
		grid.speak.performClick();
		Host.pressBack(grid);
		assertTrue(grid.isFinishing());
	}

	@Test
	public void arrowsPageThroughTheSymbols() throws Exception {
		// With 20 symbols, the first page shows 15. The second page shows 5, and its position 0 is
		// symbolNames[15].
		Host.layNumbered("NewGrid/userl/s", 20);
		Host.lay("NewGrid/Prefix/1_I want.psl");
		UserGrid grid = open();
		assertEquals(15, grid.gv2.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.arrdn.getVisibility());

		grid.arrdn.performClick();
		assertEquals(5, grid.gv2.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.arrup.getVisibility());
		assertEquals(View.GONE, grid.arrdn.getVisibility());
		Host.tap(grid, grid.gv2, 0);
		assertEquals(Arrays.asList(grid.symbolNames[15]), strip(grid));

		grid.arrup.performClick();
		assertEquals(15, grid.gv2.getAdapter().getCount());
		assertEquals(View.GONE, grid.arrup.getVisibility());

		// The down arrow hides while the start box is shown. It returns both on back and after a
		// start word is chosen.
		grid.bt1.performClick();
		assertEquals(View.GONE, grid.arrdn.getVisibility());
		Host.pressBack(grid);
		assertEquals("back from the start box", View.VISIBLE, grid.arrdn.getVisibility());
		grid.bt1.performClick();
		Host.tap(grid, grid.gv1, 0);
		assertEquals("after a start word", View.VISIBLE, grid.arrdn.getVisibility());
	}
}
