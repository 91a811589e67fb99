package com.ixvivia.usersymbolslite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part only: the speech engine answering its data check and reporting itself ready,
 * the user at the storage prompt and on the screen, Android starting a requested activity and
 * handing its result back, and the files a user already has under Portset.
 */
final class Host {
	private Host() {
	}

	/** Answers the pending ACTION_CHECK_TTS_DATA with one voice and reports the engine ready. */
	static void speechReady(Activity activity) {
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		if (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.intent.getAction()))
			throw new AssertionError("expected the speech data check, got " + check.intent);
		Intent voices = new Intent().putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES,
				new ArrayList<>(Arrays.asList("eng-GBR")));
		shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK, voices);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
				.onInit(TextToSpeech.SUCCESS);
	}

	/** The speech data check comes back cancelled, with no voices list. */
	static void checkCancelled(Activity activity) {
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
	}

	/** The user's answer at the storage permission prompt. */
	static void answerStoragePrompt(UserSymbolsLite app, boolean grant) {
		String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		ShadowActivity.IntentForResult prompt = shadowOf(app).getNextStartedActivityForResult();
		ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
		if (prompt == null || asked == null || !Arrays.asList(asked.requestedPermissions).contains(perm))
			throw new AssertionError("storage access was not asked");
		if (grant) shadowOf(app.getApplication()).grantPermissions(perm);
		app.onRequestPermissionsResult(asked.requestCode, new String[] {perm},
				new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
	}

	/** Starts the launcher as a user does, granting storage access and running the unpack if asked. */
	static ActivityController<UserSymbolsLite> launch() throws InterruptedException {
		ActivityController<UserSymbolsLite> controller = Robolectric.buildActivity(UserSymbolsLite.class).setup();
		UserSymbolsLite app = controller.get();
		speechReady(app);
		if (shadowOf(app).getLastRequestedPermission() != null) answerStoragePrompt(app, true);
		ShadowActivity.IntentForResult next = shadowOf(app).peekNextStartedActivityForResult();
		if (next != null && next.intent.getComponent() != null
				&& next.intent.getComponent().getClassName().equals(UpdateNotice.class.getName())) {
			// The unpack screen covers the launcher, which comes back to the front when it finishes.
			controller.pause().stop();
			UpdateNotice notice = open(app, UpdateNotice.class).get();
			waitUntilFinished(notice);
			handBack(app, notice);
			controller.restart().resume();
			speechReady(app);
		}
		return controller;
	}

	/** Android starts the activity that the caller asked for; its speech engine gets ready. */
	static <T extends Activity> ActivityController<T> open(Activity caller, Class<T> type) {
		ActivityController<T> controller = start(caller, type);
		if (type != UpdateNotice.class) speechReady(controller.get());
		return controller;
	}

	/** Android starts the activity that the caller asked for. */
	static <T extends Activity> ActivityController<T> start(Activity caller, Class<T> type) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		if (started == null || !type.getName().equals(started.intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getName() + " to start, got "
					+ (started == null ? "nothing" : started.intent));
		return Robolectric.buildActivity(type, started.intent).setup();
	}

	static void waitUntilFinished(Activity activity) throws InterruptedException {
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Android hands a finished activity's result back to the one that started it. */
	static void handBack(Activity caller, Activity started) {
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	static File portset(String path) {
		return new File(Environment.getExternalStorageDirectory(), "Portset/" + path);
	}

	/** Lays small PNG files, as a user's earlier sessions left them, under Portset. */
	static void lay(String... paths) throws IOException {
		for (String path : paths) {
			File file = portset(path);
			file.getParentFile().mkdirs();
			try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.one);
					FileOutputStream out = new FileOutputStream(file)) {
				UpdateNotice.streamCopy(in, out);
			}
		}
	}

	/** Lays count files named prefix + 10, prefix + 11, ... (two digits keep them in sorted order). */
	static void layNumbered(String prefix, int count) throws IOException {
		for (int i = 0; i < count; i++) lay(prefix + (10 + i) + ".psl");
	}

	/** From the start screen: Menu, then Symbols. */
	static void openSymbolMenu(UserSymbolsLite app) {
		app.findViewById(R.id.menu).performClick();
		tap(app, app.gv1, 0);
	}

	static List<String> files(String folder) {
		String[] names = portset(folder).list();
		List<String> list = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
		list.sort(null);
		return list;
	}

	static List<String> spoken(TextToSpeech tts) {
		return shadowOf(tts).getSpokenTextList();
	}

	static String lastSpoken(TextToSpeech tts) {
		List<String> all = spoken(tts);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** Lays the screen out, as the next frame would. */
	static void frame(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/** A finger down and up on the grid cell at a position of the shown page. */
	static void tap(Activity activity, GridView grid, int position) {
		frame(activity);
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		View.OnTouchListener listener = shadowOf(grid).getOnTouchListener();
		long now = SystemClock.uptimeMillis();
		listener.onTouch(grid, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		listener.onTouch(grid, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame(activity);
	}

	/** The position of the shown cell whose label starts with the given text, or -1. */
	static int cell(Activity activity, GridView grid, String label) {
		frame(activity);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView text = grid.getChildAt(i).findViewById(R.id.grid_item_label);
			if (text.getText().toString().startsWith(label)) return grid.getFirstVisiblePosition() + i;
		}
		return -1;
	}

	/** The label of the cell at a position when the grid hands it another cell's view to reuse. */
	static String recycledLabel(GridView grid, int position, int reused) {
		ListAdapter adapter = grid.getAdapter();
		View cell = adapter.getView(position, adapter.getView(reused, null, grid), grid);
		return ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString();
	}

	/** Whether the app asked Android for the voice installer. */
	static boolean installerOpened(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next != null && TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA.equals(next.getAction());
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
