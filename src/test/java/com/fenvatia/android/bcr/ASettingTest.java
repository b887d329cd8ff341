/*
 * Robolectric tests for the ASetting preference screen, on a fresh activity before each test. Rows
 * are clicked by preference key and dialog rows picked by index, with the main looper idled after
 * each. Settings are checked in the config file that Settings writes, whose path sits in its
 * private static primaryConfigPath, and the gesture pattern in the "checkSN" preferences. For
 * gestures, the test builds the ChooseLockPattern that ASetting started, feeds touches to its
 * grid, then returns its result code through onActivityResult under the request code checked at
 * start: 2 to set, 3 to confirm before a reset, 4 for the new pattern, and 1 to confirm before
 * clearing.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.unlock.ChooseLockPattern;

import mellerel.plate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ASettingTest {
	private ASetting settings;

	@Before
	public void start() {
		settings = Robolectric.buildActivity(ASetting.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares each adapter item by identity with findPreference(key) and clicks the matching row;
	 * an unknown key clicks nothing. The idle still runs either way.
	 */
	private void click(String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (settings.findPreference(key) == adapter.getItem(i)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickItem(int index) {
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the path by reflection because the field is private, then returns the whole file as
	 * UTF-8 text; the tests look for key=value pairs in it.
	 */
	private static String config() throws Exception {
		Field path = Settings.class.getDeclaredField("primaryConfigPath");
		path.setAccessible(true);
		return new String(Files.readAllBytes(new File((String) path.get(null)).toPath()), "UTF-8");
	}

	/** Draws through the given cells (1-9, row by row) on the pattern screen. */
	private static void draw(ChooseLockPattern lock, int... cells) {
		// Cell centres come from a third of the grid's shorter side: with side s, cell 6 sits at
		// column (6-1)%3=2 and row (6-1)/3=1, which gives (2.5s, 1.5s). The first event is DOWN,
		// the last is UP and those between are MOVE, each one millisecond later than the one
		// before.
		View grid = lock.findViewById(R.id.lock_pattern);
		float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float x = ((cells[i] - 1) % 3 + 0.5f) * size, y = ((cells[i] - 1) / 3 + 0.5f) * size;
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action, x, y, 0));
		}
	}

	/** Runs the pattern screen ASetting started and hands its result back. */
	private ChooseLockPattern lockScreen(int requestCode) {
		// Builds ChooseLockPattern from the very intent ASetting started, so any extras it set
		// reach the lock screen.
		ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		Intent started = next.intent;
		assertEquals(ChooseLockPattern.class.getName(), started.getComponent().getClassName());
		ChooseLockPattern lock = Robolectric.buildActivity(ChooseLockPattern.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return lock;
	}

	private void finish(ChooseLockPattern lock, int requestCode) {
		// Passes null data, so ASetting acts on the request and result codes alone.
		assertTrue(lock.isFinishing());
		settings.onActivityResult(requestCode, shadowOf(lock).getResultCode(), null);
	}

	private String storedPattern() {
		// The pattern is kept as the string "SN"; "nothing" comes back when no pattern is stored.
		return settings.getSharedPreferences("checkSN", 0).getString("SN", "nothing");
	}

	@Test
	public void storesSystemCameraAndLanguagesInTheConfigFile() throws Exception {
		// Each click flips the checkbox, and the config stores the new state as SysCamera=1 or 0.
		CheckBoxPreference camera = (CheckBoxPreference) settings.findPreference("set_sys_camera");
		boolean before = camera.isChecked();
		click("set_sys_camera");
		assertEquals(!before, camera.isChecked());
		assertTrue(config().contains("SysCamera=" + (before ? "0" : "1")));

		// The stored value is the picked row plus one: row 2 gives OcrLan=3, row 3 gives UiLan=4
		// and row 0 gives UiLan=1.
		click("set_ocr_language");
		pickItem(2);
		assertTrue(config().contains("OcrLan=3"));
		assertEquals("3", ((ListPreference) settings.findPreference("set_ocr_language")).getValue());

		click("set_ui_language");
		pickItem(3);
		assertTrue(config().contains("UiLan=4"));
		assertEquals("4", ((ListPreference) settings.findPreference("set_ui_language")).getValue());
		click("set_ui_language");
		pickItem(0);
		assertTrue(config().contains("UiLan=1"));

		// back as found, for the other screens' tests
		click("set_sys_camera");
		assertTrue(config().contains("SysCamera=" + (before ? "1" : "0")));
		click("set_ocr_language");
		pickItem(1);
		assertTrue(config().contains("OcrLan=2"));
	}

	@Test
	public void setsClearsAndResetsTheGesturePassword() {
		// With no pattern stored, set_password goes straight to the lock screen under request 2.
		click("set_password");
		ChooseLockPattern lock = lockScreen(2);
		// touches that pass no dot are no pattern
		View grid = lock.findViewById(R.id.lock_pattern);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		}
		assertFalse(lock.isFinishing());
		// A pattern must be drawn twice the same way; a different second draw shows lock_mismatch.
		// The stored value is the cell digits joined, so 1-2-3-6 becomes "1236".
		draw(lock, 1, 2, 3, 6);
		draw(lock, 1, 2, 3, 9);
		assertEquals(lock.getString(R.string.lock_mismatch), ((TextView) lock.findViewById(R.id.lock_header)).getText());
		draw(lock, 1, 2, 3, 6);
		draw(lock, 1, 2, 3, 6);
		finish(lock, 2);
		assertEquals("1236", storedPattern());
		assertEquals(settings.getString(R.string.set_password_reset_null_finish), ShadowToast.getTextOfLatestToast());

		// reset: confirm the old pattern (a wrong one changes nothing), then draw a new one twice
		click("set_password");
		// Row 1 of the password dialog resets: confirm under request 3, then draw the new pattern
		// under request 4.
		pickItem(1);
		lock = lockScreen(3);
		draw(lock, 5, 8, 7, 4);
		assertFalse(lock.isFinishing());
		assertEquals("1236", storedPattern());
		draw(lock, 1, 2, 3, 6);
		finish(lock, 3);
		lock = lockScreen(4);
		draw(lock, 7, 5, 3, 6, 9);
		draw(lock, 7, 5, 3, 6, 9);
		finish(lock, 4);
		assertEquals("75369", storedPattern());
		assertEquals(settings.getString(R.string.set_password_reset_finish), ShadowToast.getTextOfLatestToast());

		// clear: confirm first
		click("set_password");
		// Row 0 clears: a single correct draw ends with result code 1, after which no "SN" value
		// is left.
		pickItem(0);
		lock = lockScreen(1);
		draw(lock, 7, 5, 3, 6, 9);
		assertEquals(1, shadowOf(lock).getResultCode());
		finish(lock, 1);
		assertEquals("nothing", storedPattern());
		assertEquals(settings.getString(R.string.set_password_clear_finish), ShadowToast.getTextOfLatestToast());
	}
}
