package com.ixvivia.usersymbolslite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app's launcher under Robolectric, doing only the host's part (see Host), and
 * reports the screen it ends on. Run it with the README's start command; a plain test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		UserSymbolsLite app = Host.launch().get();

		System.out.println("caption:    " + app.tv1.getText());
		int[] ids = {R.id.menu, R.id.exit, R.id.start, R.id.words, R.id.words1, R.id.instructions, R.id.optionbox};
		String[] names = {"Menu", "Exit", "Start", "main menu", "symbol menu", "instructions", "option box"};
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < ids.length; i++)
			if (app.findViewById(ids[i]).getVisibility() == View.VISIBLE) shown.append(names[i]).append("; ");
		System.out.println("shown:      " + shown);
		System.out.println("option box: " + ((TextView) app.findViewById(R.id.optiontext)).getText());
		System.out.println("spoken:     " + Host.spoken(app.tts));

		Host.frame(app);
		View root = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen:     target/start-screen.png");
	}
}
