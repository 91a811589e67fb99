package com.ixvivia.usersymbolslite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part only: the speech engine answering its data check and reporting itself ready,
 * the user at the storage prompt, and Android starting a requested activity and handing its
 * result back.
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

	/** The user's answer at the storage permission prompt. */
	static void answerStoragePrompt(UserSymbolsLite app, boolean grant) {
		String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		if (!Arrays.asList(shadowOf(app).getLastRequestedPermission().requestedPermissions).contains(perm))
			throw new AssertionError("storage access was not asked");
		if (grant) shadowOf(app.getApplication()).grantPermissions(perm);
		app.onRequestPermissionsResult(shadowOf(app).getLastRequestedPermission().requestCode,
				new String[] {perm},
				new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
	}

	/** Runs the activity that the caller asked for, waits until it finishes and hands its result back. */
	static <T extends Activity> T runForResult(Activity caller, Class<T> type) throws InterruptedException {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		if (!type.getName().equals(started.intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getName() + ", got " + started.intent);
		ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
		T activity = controller.get();
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(),
				shadowOf(activity).getResultIntent());
		return activity;
	}
}
