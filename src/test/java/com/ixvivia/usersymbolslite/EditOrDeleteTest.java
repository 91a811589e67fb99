/*
 * Drives EditOrDelete as a user reaches it. The launcher starts, Menu and Symbols are pressed, and
 * then a cell of the symbol menu: 2 for Delete symbol or 3 for Delete start word. Host then plays
 * Android's part and starts the activity that was requested. Files are first laid under
 * Portset/NewGrid/userl or Portset/NewGrid/Prefix. Each test checks the folder contents on disk
 * after the yes or no buttons, the words that were spoken, the paging arrows, and that the screen
 * finishes with RESULT_OK once its folder is empty.
 */
package com.ixvivia.usersymbolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditOrDeleteTest {

	/** Start screen, Menu, Symbols, then Delete symbol (cell 2) or Delete start word (cell 3). */
	private static UserSymbolsLite press(int cell) throws Exception {
		// launch also answers the speech check and the storage prompt, and runs the unpack screen
		// if the launcher asks for it.
		UserSymbolsLite app = Host.launch().get();
		Host.openSymbolMenu(app);
		// The cell numbers follow the order of GridWords.Menu3, where index 2 is "Delete symbol"
		// and index 3 is "Delete start word".
		Host.tap(app, app.gv2, cell);
		return app;
	}

	private static EditOrDelete open(int cell) throws Exception {
		// open also answers the new screen's speech data check. start alone leaves that check
		// pending.
		return Host.open(press(cell), EditOrDelete.class).get();
	}

	@Test
	public void confirmedSymbolIsDeletedAndNoKeepsIt() throws Exception {
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/userl/dog_pet.psl");
		EditOrDelete delete = open(2);
		assertEquals("Select item to delete, orr return to previous", Host.lastSpoken(delete.tts));
		// The cell at position 1 is built by reusing position 0's view. "dog_pet.psl" shows as
		// "dog\n\r", so the part after the underscore and the extension are dropped.
		assertEquals("dog\n\r", Host.recycledLabel(delete.gv1, 1, 0));

		// A tap only asks for confirmation. Pressing no hides the buttons again and leaves both
		// files on disk.
		Host.tap(delete, delete.gv1, 0);
		assertEquals(View.VISIBLE, delete.yes.getVisibility());
		assertEquals("Are you sure you want to delete this item", Host.lastSpoken(delete.tts));
		delete.no.performClick();
		assertEquals(View.GONE, delete.yes.getVisibility());
		assertEquals(Arrays.asList("cat.psl", "dog_pet.psl"), Host.files("NewGrid/userl"));

		// Deleting one of two items keeps the screen open, because items remain.
		Host.tap(delete, delete.gv1, 1);
		delete.yes.performClick();
		assertEquals(Collections.singletonList("cat.psl"), Host.files("NewGrid/userl"));
		assertTrue(Host.spoken(delete.tts).contains("dog has been deleted"));
		assertFalse(delete.isFinishing());

		// Deleting the last item empties the folder, and the screen then finishes with RESULT_OK.
		Host.tap(delete, delete.gv1, 0);
		delete.yes.performClick();
		assertEquals(Collections.emptyList(), Host.files("NewGrid/userl"));
		assertTrue("the last one gone, it returns", delete.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
	}

	@Test
	public void withoutVoicesTheInstallerOpensAndBackStillReturns() throws Exception {
		Host.lay("NewGrid/userl/cat.psl");
		// start is used here instead of open, so that checkCancelled can answer the speech check
		// with no voices list.
		EditOrDelete delete = Host.start(press(2), EditOrDelete.class).get();
		Host.checkCancelled(delete);
		assertTrue(Host.installerOpened(delete));

		// The confirmation still appears without speech, and back still closes the screen.
		Host.tap(delete, delete.gv1, 0);
		assertEquals(View.VISIBLE, delete.yes.getVisibility());
		Host.pressBack(delete);
		assertTrue(delete.isFinishing());
	}

	@Test
	public void aFolderRemovedAfterTheMenuShowsNothing() throws Exception {
		Host.lay("NewGrid/userl/cat.psl");
		UserSymbolsLite app = press(2);
		// The file goes first because File.delete cannot remove a directory that still has
		// entries. The folder disappears after the menu was pressed but before EditOrDelete
		// starts.
		assertTrue(Host.portset("NewGrid/userl/cat.psl").delete() && Host.portset("NewGrid/userl").delete());
		assertEquals(0, Host.open(app, EditOrDelete.class).get().gv1.getAdapter().getCount());
	}

	@Test
	public void startWordsAreDeletedLikewise() throws Exception {
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/Prefix/1_I want.psl", "NewGrid/Prefix/3_I like.psl");
		// Cell 3 opens the same screen under the title "Delete Start Word", working on the Prefix
		// folder.
		EditOrDelete delete = open(3);
		assertEquals("Delete Start Word", delete.tv2.getText().toString());

		Host.tap(delete, delete.gv1, 1);
		delete.yes.performClick();
		assertEquals(Collections.singletonList("1_I want.psl"), Host.files("NewGrid/Prefix"));
		assertTrue(Host.spoken(delete.tts).contains("I like has been deleted"));
		Host.tap(delete, delete.gv1, 0);
		delete.yes.performClick();
		assertEquals(Collections.emptyList(), Host.files("NewGrid/Prefix"));
		assertEquals(Collections.singletonList("cat.psl"), Host.files("NewGrid/userl"));
		assertTrue(delete.isFinishing());
	}

	@Test
	public void moreThanEighteenPageWithTheArrows() throws Exception {
		// This lays twenty files, s10 to s29. The first page shows 18 of them and the down arrow
		// appears.
		Host.layNumbered("NewGrid/userl/s", 20);
		EditOrDelete delete = open(2);
		assertEquals(18, delete.gv1.getAdapter().getCount());
		assertEquals(View.VISIBLE, delete.arrdn.getVisibility());

		// The second page holds the remaining two, s28 and s29. Position 1 of that page is s29, so
		// 19 files remain after the delete.
		delete.arrdn.performClick();
		assertEquals(2, delete.gv1.getAdapter().getCount());
		assertEquals(View.VISIBLE, delete.arrup.getVisibility());
		Host.tap(delete, delete.gv1, 1);
		delete.yes.performClick();
		assertFalse("the touched item of the second page is deleted", Host.portset("NewGrid/userl/s29.psl").exists());
		assertEquals(19, Host.files("NewGrid/userl").size());

		// Going down and back up returns to the first page of 18, where the up arrow is hidden.
		delete.arrdn.performClick();
		delete.arrup.performClick();
		assertEquals(18, delete.gv1.getAdapter().getCount());
		assertEquals(View.GONE, delete.arrup.getVisibility());
	}
}
