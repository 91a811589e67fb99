/*
 * Drives MakeGrid as a user reaches it: launcher, Menu, Symbols, then Add symbols, which is cell 4
 * of the symbol menu. A category is chosen by clicking the list row at that name's index in
 * subjectNames. A symbol is touched by finding the shown grid cell whose label starts with the
 * given text and tapping it. The tests check where each copy lands on disk (NewGrid/userl for
 * symbols, NewGrid/Prefix for start words) and what is spoken. They also cover the refusal of a
 * category, numbers taken from GridWords, paging at twenty per page, and the result handed back to
 * the launcher.
 */
package com.ixvivia.usersymbolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MakeGridTest {
	/**
	 * Kept as a field so that the back test can hand MakeGrid's result to this launcher and go on
	 * using its menu.
	 */
	private UserSymbolsLite app;

	/** Start screen, Menu, Symbols, Add symbols. */
	private void pressAdd() throws Exception {
		app = Host.launch().get();
		Host.openSymbolMenu(app);
		Host.tap(app, app.gv2, 4);
	}

	private MakeGrid open() throws Exception {
		pressAdd();
		return Host.open(app, MakeGrid.class).get();
	}

	private static void choose(MakeGrid grid, String category) {
		ListView list = grid.getListView();
		int position = Arrays.asList(grid.subjectNames).indexOf(category);
		// The position is also passed as the row id. If the category is not in subjectNames,
		// indexOf gives -1.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void touch(MakeGrid grid, String label) {
		int position = Host.cell(grid, grid.gv1, label);
		// Asserting first makes a missing label fail with its name, instead of tapping at position
		// -1.
		assertTrue(label + " is shown", position >= 0);
		Host.tap(grid, grid.gv1, position);
	}

	@Test
	public void touchingASymbolCopiesItOnce() throws Exception {
		MakeGrid grid = open();
		// The first thing MakeGrid says on opening is "start word". On choosing animals, the grid
		// holds three symbols.
		assertEquals("start word", Host.spoken(grid.tts).get(0));
		choose(grid, "animals");
		assertEquals(3, grid.gv1.getAdapter().getCount());
		// The label built into a reused view matches displayNames[1] exactly, with no line-end
		// suffix.
		assertEquals(grid.displayNames[1], Host.recycledLabel(grid.gv1, 1, 0));

		touch(grid, "cat");
		assertEquals(Collections.singletonList("cat.psl"), Host.files("NewGrid/userl"));
		assertEquals("cat has been copied to your grid", Host.lastSpoken(grid.tts));

		// A second touch of the same symbol is refused by speech, and still only cat.psl exists.
		touch(grid, "cat");
		assertEquals("this symbol is already used", Host.lastSpoken(grid.tts));
		assertEquals(Collections.singletonList("cat.psl"), Host.files("NewGrid/userl"));
	}

	@Test
	public void withoutVoicesTheInstallerOpensAndSymbolsStillCopy() throws Exception {
		pressAdd();
		// start is used instead of open, so that the speech check can come back cancelled.
		MakeGrid grid = Host.start(app, MakeGrid.class).get();
		Host.checkCancelled(grid);
		assertTrue(Host.installerOpened(grid));

		choose(grid, "animals");
		touch(grid, "cat");
		assertEquals(Collections.singletonList("cat.psl"), Host.files("NewGrid/userl"));
		Host.pressBack(grid);
		assertTrue(grid.isFinishing());
	}

	@Test
	public void gridFoldersRemovedAfterTheMenuAreMadeAgain() throws Exception {
		pressAdd();
		// Both folders are still empty here because nothing was laid, so these deletes succeed.
		// Copying cat afterwards makes userl again.
		assertTrue(Host.portset("NewGrid/userl").delete() && Host.portset("NewGrid/Prefix").delete());
		MakeGrid grid = Host.open(app, MakeGrid.class).get();

		choose(grid, "animals");
		touch(grid, "cat");
		assertEquals(Collections.singletonList("cat.psl"), Host.files("NewGrid/userl"));
	}

	@Test
	public void startWordsCopyIntoPrefix() throws Exception {
		MakeGrid grid = open();
		choose(grid, "start word");

		// A start word goes to Prefix under its group digit, as "2_I see.psl", while userl stays
		// empty. A repeat touch gets its own "start word" refusal.
		touch(grid, "I see");
		assertEquals(Collections.singletonList("2_I see.psl"), Host.files("NewGrid/Prefix"));
		assertEquals(Collections.emptyList(), Host.files("NewGrid/userl"));
		assertEquals("I see has been copied to your grid", Host.lastSpoken(grid.tts));
		touch(grid, "I see");
		assertEquals("this start word is already used", Host.lastSpoken(grid.tts));
	}

	@Test
	public void categoryWithoutFolderIsRefused() throws Exception {
		MakeGrid grid = open();
		// Food is chosen first so the test can see that refusing people leaves food as
		// currentCategory. The refusal is both shown in the option box and spoken.
		choose(grid, "food");
		choose(grid, "people");

		TextView message = grid.findViewById(R.id.optiontext);
		assertEquals(grid.getString(R.string.reducedcats), message.getText().toString());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.optionbox).getVisibility());
		assertEquals(grid.getString(R.string.reducedcats), Host.lastSpoken(grid.tts));
		assertEquals("food", grid.currentCategory);
	}

	@Test
	public void numbersComeFromGridWords() throws Exception {
		MakeGrid grid = open();
		choose(grid, "numbers");

		// The numbers category has as many cells as GridWords.Number_Text. Touching "three" writes
		// three.psl.
		assertEquals(GridWords.Number_Text.length, grid.gv1.getAdapter().getCount());
		assertEquals(GridWords.Number_Text[2], grid.displayNames[2]);
		touch(grid, "three");
		assertEquals(Collections.singletonList("three.psl"), Host.files("NewGrid/userl"));
	}

	@Test
	public void arrowsPageThroughALargeCategory() throws Exception {
		MakeGrid grid = open();
		// This lays 25 files, z10 to z34, into the food folder. The first page shows 20, and the
		// second page shows the other 8 with no down arrow. So food holds 28 entries: the 25 laid
		// plus those it already had.
		Host.layNumbered("User_Group_Lite/food/z", 25);
		choose(grid, "food");
		assertEquals(20, grid.gv1.getAdapter().getCount());
		assertEquals(View.GONE, grid.arrup.getVisibility());
		assertEquals(View.VISIBLE, grid.arrdn.getVisibility());

		grid.arrdn.performClick();
		assertEquals(8, grid.gv1.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.arrup.getVisibility());
		assertEquals(View.GONE, grid.arrdn.getVisibility());
		touch(grid, "z34");
		assertEquals(Collections.singletonList("z34.psl"), Host.files("NewGrid/userl"));

		// Back on the first page, apple is copied next to z34. The listing is sorted, so apple.psl
		// comes first.
		grid.arrup.performClick();
		assertEquals(20, grid.gv1.getAdapter().getCount());
		touch(grid, "apple");
		assertEquals(Arrays.asList("apple.psl", "z34.psl"), Host.files("NewGrid/userl"));
	}

	@Test
	public void backReturnsAndTheSymbolMenuCountsFollow() throws Exception {
		MakeGrid grid = open();
		choose(grid, "animals");
		touch(grid, "dog");

		Host.pressBack(grid);
		assertTrue(grid.isFinishing());
		// Back ends MakeGrid with RESULT_OK. After the result is handed back, the launcher asks
		// for a new speech data check, which speechReady requires and answers.
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		Host.handBack(app, grid);
		Host.speechReady(app);
		// With dog now copied, Delete symbol (cell 2) starts EditOrDelete.
		Host.tap(app, app.gv2, 2);
		ShadowActivity.IntentForResult delete = shadowOf(app).peekNextStartedActivityForResult();
		assertEquals(EditOrDelete.class.getName(), delete.intent.getComponent().getClassName());
	}
}
