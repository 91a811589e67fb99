/*
 * Robolectric tests that drive the UserSymbolsLite activity through first-start unpacking, storage
 * and voice checks, data-version upgrades, the start screen, the main and symbol menus, and the
 * version comparison. Most tests get a started activity from Host.launch(), lay files under
 * NewGrid beforehand where needed, and then press views or tap grid positions. They check the
 * outcome through the title in tv1, view visibility, the option box text, the last spoken line or
 * the next started activity. The three private helpers read the stored data version, the
 * visibility of a view and the option box text.
 */
package com.ixvivia.usersymbolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserSymbolsLiteTest {

	/**
	 * Returns null when the data version has never been stored, so a test can tell "never
	 * unpacked" from any stored version.
	 */
	private static String dataVersion(Context context) {
		return context.getSharedPreferences(UserSymbolsLite.UPDATES, Context.MODE_PRIVATE)
				.getString(UserSymbolsLite.DATA_VERS, null);
	}

	/**
	 * Only VISIBLE counts, so a view that is INVISIBLE or GONE both read as hidden.
	 */
	private static boolean shown(UserSymbolsLite app, int id) {
		return app.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String optionText(UserSymbolsLite app) {
		return ((TextView) app.findViewById(R.id.optiontext)).getText().toString();
	}

	@Test
	public void firstStartUnpacksTheLibraryOnceStorageIsGranted() throws Exception {
		// The test name says storage is granted, and these checks then confirm the unpacked
		// folders, the removal of the zip and the stored version.
		UserSymbolsLite app = Host.launch().get();

		// Lists are compared in order, so the folder listing must come back in exactly this
		// sequence.
		assertEquals(Arrays.asList("animals", "categories", "food", "numbers", "start word"),
				Host.files("User_Group_Lite"));
		assertEquals(Arrays.asList("1_I want.psl", "2_I see.psl", "3_I like.psl"),
				Host.files("User_Group_Lite/start word"));
		assertFalse(Host.portset("usergrouplite.zip").exists());
		assertEquals("2.1", dataVersion(app));
		assertEquals(app.getString(R.string.app_name), app.tv1.getText().toString());
		assertTrue(shown(app, R.id.menu) && shown(app, R.id.exit));
	}

	@Test
	public void refusedStorageEndsTheApp() {
		// The activity is built directly rather than through Host.launch(), so the speech and
		// storage prompts are answered by hand.
		UserSymbolsLite app = Robolectric.buildActivity(UserSymbolsLite.class).setup().get();
		Host.speechReady(app);
		Host.answerStoragePrompt(app, false);

		assertTrue(app.isFinishing());
		// No library folder may exist once storage is refused.
		assertFalse(Host.portset("User_Group_Lite").exists());
	}

	@Test
	public void withoutVoicesTheInstallerOpensAndExitStillWorks() {
		UserSymbolsLite app = Robolectric.buildActivity(UserSymbolsLite.class).setup().get();
		// Cancelling the speech check should open the voice installer, and the menu and exit
		// buttons must still work afterwards.
		Host.checkCancelled(app);
		assertTrue(Host.installerOpened(app));

		app.findViewById(R.id.menu).performClick();
		assertEquals("Menu", app.tv1.getText().toString());
		Host.pressBack(app);
		app.findViewById(R.id.exit).performClick();
		assertTrue(app.isFinishing());
	}

	@Test
	public void olderDataIsReplacedAndSameVersionDataKept() throws Exception {
		UserSymbolsLite app = Host.launch().get();
		// A user file is laid inside a bundled folder to show whether a relaunch overwrites it.
		Host.lay("User_Group_Lite/animals/mine.psl");

		Host.launch();
		assertTrue("same version keeps the data", Host.portset("User_Group_Lite/animals/mine.psl").exists());

		// commit() writes the preference at once, so the next launch already reads "1.0".
		// checkVersions("1.0", "2.1") compares 1 with 2 and returns 1, so the library is unpacked
		// again.
		app.getSharedPreferences(UserSymbolsLite.UPDATES, Context.MODE_PRIVATE).edit()
				.putString(UserSymbolsLite.DATA_VERS, "1.0").commit();
		Host.launch();
		// After the forced upgrade the animals folder holds only the bundled three files, so
		// mine.psl is gone.
		assertEquals(Arrays.asList("bird.psl", "cat.psl", "dog.psl"), Host.files("User_Group_Lite/animals"));
		assertEquals("2.1", dataVersion(app));
	}

	@Test
	public void startScreenWarnsWithoutSymbols() throws Exception {
		UserSymbolsLite app = Host.launch().get();

		// With no symbols the start button stays hidden, and the warning is both shown and spoken.
		assertFalse(shown(app, R.id.start));
		assertTrue(shown(app, R.id.optionbox));
		assertEquals(app.getString(R.string.warning), optionText(app));
		assertEquals(app.getString(R.string.warning), Host.lastSpoken(app.tts));
	}

	@Test
	public void startScreenWithSymbolsOpensTheBoard() throws Exception {
		// A single symbol under NewGrid/userl is enough to show the start button, which then opens
		// UserGrid.
		Host.lay("NewGrid/userl/cat.psl");
		UserSymbolsLite app = Host.launch().get();

		assertTrue(shown(app, R.id.start));
		assertFalse(shown(app, R.id.optionbox));
		app.findViewById(R.id.start).performClick();
		Host.open(app, UserGrid.class);
	}

	@Test
	public void startScreenShowsStartForStartWordsAlone() throws Exception {
		Host.lay("NewGrid/Prefix/1_I want.psl");
		UserSymbolsLite app = Host.launch().get();

		assertTrue(shown(app, R.id.start));
	}

	@Test
	public void mainMenuOptions() throws Exception {
		UserSymbolsLite app = Host.launch().get();
		app.findViewById(R.id.menu).performClick();
		assertEquals("Menu", app.tv1.getText().toString());
		assertTrue(shown(app, R.id.words));
		assertFalse(shown(app, R.id.exit));

		// gv1 positions: 0 opens the symbol menu, 1 shows the speech help, 2 shows the
		// instructions, 3 returns to the start screen.
		Host.tap(app, app.gv1, 1);
		assertEquals(app.getString(R.string.editspeech), optionText(app));
		assertEquals(app.getString(R.string.editspeech), Host.lastSpoken(app.tts));

		Host.tap(app, app.gv1, 2);
		assertEquals("Instructions", app.tv1.getText().toString());
		assertTrue(shown(app, R.id.instructions));
		Host.pressBack(app);
		assertEquals("Menu", app.tv1.getText().toString());
		assertFalse(shown(app, R.id.instructions));

		Host.tap(app, app.gv1, 0);
		assertEquals("Symbol Menu", app.tv1.getText().toString());
		assertTrue(shown(app, R.id.words1));
		// Position 5 of gv2 leaves the symbol menu and goes back to the main menu.
		Host.tap(app, app.gv2, 5);
		assertEquals("Menu", app.tv1.getText().toString());

		Host.tap(app, app.gv1, 3);
		assertEquals(app.getString(R.string.app_name), app.tv1.getText().toString());
		assertTrue(shown(app, R.id.menu) && shown(app, R.id.exit));
		assertFalse(shown(app, R.id.words));
	}

	@Test
	public void exitAndBackEndTheAppFromTheStartScreen() throws Exception {
		UserSymbolsLite app = Host.launch().get();
		app.findViewById(R.id.exit).performClick();
		assertTrue(app.isFinishing());

		// Back press from the main menu returns to the start screen, and only a second back press
		// ends the activity.
		ActivityController<UserSymbolsLite> again = Host.launch();
		again.get().findViewById(R.id.menu).performClick();
		Host.pressBack(again.get());
		assertFalse("back from the menu returns to the start screen", again.get().isFinishing());
		Host.pressBack(again.get());
		assertTrue(again.get().isFinishing());
	}

	@Test
	public void symbolMenuWithNothingToDelete() throws Exception {
		UserSymbolsLite app = Host.launch().get();
		Host.openSymbolMenu(app);

		// gv2 positions: 2 deletes symbols, 3 deletes start words. With empty folders each only
		// speaks a notice and starts no activity.
		Host.tap(app, app.gv2, 2);
		assertEquals("No symbols to delete", Host.lastSpoken(app.tts));
		Host.tap(app, app.gv2, 3);
		assertEquals("No start words to delete", Host.lastSpoken(app.tts));
		assertEquals(null, shadowOf(app).getNextStartedActivityForResult());

		// Positions 0 and 1 show and speak the help text for editing symbols and start words.
		Host.tap(app, app.gv2, 0);
		assertEquals(app.getString(R.string.editsymbols), optionText(app));
		assertEquals(app.getString(R.string.editsymbols), Host.lastSpoken(app.tts));
		Host.tap(app, app.gv2, 1);
		assertEquals(app.getString(R.string.editstart), optionText(app));
		assertEquals(app.getString(R.string.editstart), Host.lastSpoken(app.tts));
		app.findViewById(R.id.cancel).performClick();
		assertFalse(shown(app, R.id.optionbox));
	}

	@Test
	public void symbolMenuStartsDeleteAndAdd() throws Exception {
		Host.lay("NewGrid/userl/cat.psl", "NewGrid/Prefix/1_I want.psl");
		UserSymbolsLite app = Host.launch().get();
		Host.openSymbolMenu(app);

		Host.tap(app, app.gv2, 2);
		// The "type" extra tells EditOrDelete what to delete: 0 for symbols, 1 for start words.
		// The -1 default would expose a missing extra.
		assertEquals(0, Host.open(app, EditOrDelete.class).get().getIntent().getIntExtra("type", -1));
		Host.tap(app, app.gv2, 3);
		assertEquals(1, Host.open(app, EditOrDelete.class).get().getIntent().getIntExtra("type", -1));
		Host.tap(app, app.gv2, 4);
		Host.open(app, MakeGrid.class);
	}

	@Test
	public void addSymbolsStopsAtFifty() throws Exception {
		// Fifty numbered symbol files reach the limit, so the add entry at position 4 starts
		// nothing and shows and speaks the limit message.
		Host.layNumbered("NewGrid/userl/s", 50);
		UserSymbolsLite app = Host.launch().get();
		Host.openSymbolMenu(app);

		Host.tap(app, app.gv2, 4);
		assertEquals(null, shadowOf(app).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.limit), optionText(app));
		assertEquals(app.getString(R.string.limit), Host.lastSpoken(app.tts));
	}

	@Test
	public void checkVersionsComparesWholeNumbers() {
		UserSymbolsLite app = new UserSymbolsLite();
		assertEquals(1, app.checkVersions("1.9", "2.1"));
		assertEquals(0, app.checkVersions("1.2", "1.9"));
		assertEquals(0, app.checkVersions("2.1", "2.1"));
		assertEquals(0, app.checkVersions("3.0", "2.1"));
		assertEquals("an unreadable stored version counts as 0", 1, app.checkVersions("none", "2.1"));
	}
}
