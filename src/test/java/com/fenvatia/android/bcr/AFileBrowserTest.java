/*
 * Robolectric tests for AFileBrowser, started with a "suffix" string array extra. They create
 * folders and files under App.externalStoragePath and check which entries are listed. They walk
 * into a folder and back, and check the result for a picked file or a cancel.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.App;

import mellerel.plate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AFileBrowserTest {
	private static AFileBrowser start(String... suffix) {
		// setup() runs the lifecycle, so entries and the path label are filled before any check.
		return Robolectric.buildActivity(AFileBrowser.class, new Intent().putExtra("suffix", suffix)).setup().get();
	}

	private static List<String> names(AFileBrowser browser) {
		List<String> names = new ArrayList<String>();
		for (FileBrowserEntry entry : browser.entries) {
			names.add(entry.name);
		}
		return names;
	}

	private static void tap(AFileBrowser browser, String name) {
		ListView list = browser.findViewById(R.id.file_browser_list);
		int position = names(browser).indexOf(name);
		// The row view comes from the adapter, and the position is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void walksFoldersShowsMatchingFilesAndReturnsThePick() throws Exception {
		File backup = new File(App.externalStoragePath, "backup");
		new File(backup, "docs").mkdirs();
		new File(backup, "cards.bak").createNewFile();
		new File(backup, "notes.txt").createNewFile();
		new File(App.externalStoragePath, "cards.csv").createNewFile();
		// Both suffix spellings are passed. At the root the folder "backup" is listed, but
		// cards.csv is not, since it matches neither.
		AFileBrowser browser = start("bak", "BAK");
		assertEquals(App.externalStoragePath, ((TextView) browser.findViewById(R.id.file_browser_path)).getText().toString());
		assertTrue(names(browser).contains("backup"));
		assertFalse(names(browser).contains("cards.csv"));

		tap(browser, "backup");
		assertEquals(backup.getPath(), ((TextView) browser.findViewById(R.id.file_browser_path)).getText().toString());
		// Inside backup only the docs folder and cards.bak are listed; notes.txt is filtered out.
		// Folders are listed whatever their suffix.
		assertEquals(2, browser.entries.size());
		assertTrue(names(browser).contains("docs"));
		assertTrue(names(browser).contains("cards.bak"));

		browser.findViewById(R.id.file_browser_parent).performClick();
		assertTrue(names(browser).contains("backup"));
		tap(browser, "backup");
		tap(browser, "cards.bak");
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The picked file's full path comes back as the "file_path" extra with RESULT_OK.
		assertEquals(new File(backup, "cards.bak").getPath(), shadowOf(browser).getResultIntent().getStringExtra("file_path"));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void cancelReturnsCanceled() {
		// The same suffix given twice is accepted; cancel finishes with RESULT_CANCELED.
		AFileBrowser browser = start("csv", "csv");
		browser.findViewById(R.id.file_browser_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
		assertTrue(browser.isFinishing());
	}
}
