/*
 * Runs UpdateNotice directly, with the two extras the launcher sends. "zipname" names a zip under
 * Portset without its .zip ending, and "dest" names a folder under Portset. Each test builds its
 * own zip, starts the screen, and waits for the screen to finish by itself. It then checks the
 * result code and what was written, what was left in place, and what was removed.
 */
package com.ixvivia.usersymbolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {

	/**
	 * Folder entries end in "/" and carry no data. Each file entry holds its own name as content.
	 */
	private static void zip(File file, String... entries) throws Exception {
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				// Opening a FileOutputStream does not create missing parent folders, hence the
				// mkdirs above.
				if (!entry.endsWith("/")) out.write(entry.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
	}

	/** The intent the launcher sends, with its two extras. */
	private static UpdateNotice unpack(String zipName, String dest) throws Exception {
		// For example, "pack" resolves to Portset/pack.zip, and "Dest" to Portset/Dest.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateNotice.class)
				.putExtra("zipname", zipName).putExtra("dest", dest);
		UpdateNotice notice = Robolectric.buildActivity(UpdateNotice.class, intent).setup().get();
		// Polls for at most 500 rounds of 10 ms, running the main looper between checks.
		Host.waitUntilFinished(notice);
		return notice;
	}

	@Test
	public void unpacksIntoItsFolderDroppingTheTopFolder() throws Exception {
		// The leading "top/" is dropped: top/notes.psl becomes Dest/notes.psl, and top/a/b/y.psl
		// becomes Dest/a/b/y.psl. The empty top/z/ still becomes a folder. The entry whose path
		// climbs out is skipped, and a successful unpack deletes pack.zip.
		zip(Host.portset("pack.zip"), "top/", "top/notes.psl", "top/a/", "top/a/x.psl", "top/a/b/",
				"top/a/b/y.psl", "top/../../escaped.psl", "top/z/");
		UpdateNotice notice = unpack("pack", "Dest");

		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		assertEquals(Arrays.asList("a", "notes.psl", "z"), Host.files("Dest"));
		assertEquals(Arrays.asList("b", "x.psl"), Host.files("Dest/a"));
		assertEquals(Arrays.asList("y.psl"), Host.files("Dest/a/b"));
		assertFalse("an entry leading outside is skipped",
				new File(Environment.getExternalStorageDirectory(), "escaped.psl").exists());
		assertFalse(Host.portset("pack.zip").exists());
	}

	@Test
	public void aDamagedZipEndsTheScreenCancelled() throws Exception {
		// Portset itself must exist before a file can be written into it.
		Host.portset("").mkdirs();
		try (FileOutputStream out = new FileOutputStream(Host.portset("pack.zip"))) {
			out.write("not a zip".getBytes("UTF-8"));
		}
		// A file that cannot be read as a zip ends the screen with RESULT_CANCELED.
		UpdateNotice notice = unpack("pack", "Dest");
		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(notice).getResultCode());
	}

	@Test
	public void extrasLeadingOutsidePortsetUnpackNothing() throws Exception {
		zip(new File(Environment.getExternalStorageDirectory(), "outside.zip"), "top/a/", "top/a/x.psl");
		// "../outside" resolves to a zip beside Portset, not in it. That is refused, and the zip
		// is left where it was.
		UpdateNotice notice = unpack("../outside", "Dest");
		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(notice).getResultCode());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "outside.zip").exists());

		zip(Host.portset("pack.zip"), "top/a/", "top/a/x.psl");
		// A destination of "../Dest" is refused in the same way. Nothing is created, and pack.zip
		// is kept.
		notice = unpack("pack", "../Dest");
		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(notice).getResultCode());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Dest").exists());
		assertTrue(Host.portset("pack.zip").exists());
	}
}
