/*
 * Robolectric tests for ACamera, each on an empty TestData database with external storage mounted
 * with 100000 free blocks and the activity set up from a blank intent. A shot is taken by clicking
 * the shutter and idling. The tests then read the intent that starts ARecognize, the activity's
 * results list, its info text, the visibility of its model and done views, and the flash mode kept
 * in the "config" preferences. Results from the recognition screen come back through receiveResult
 * under the started intent.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvatia.android.bcr.base.App;

import java.io.File;
import java.util.ArrayList;

import mellerel.plate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private ActivityController<ACamera> controller;
	private ACamera camera;

	@Before
	public void setUp() {
		TestData.database();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		controller = Robolectric.buildActivity(ACamera.class, new Intent()).setup();
		camera = controller.get();
	}

	private void click(int id) {
		camera.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a DOWN at fromY and an UP at toY, both at x 30 and with no MOVE between. A slide from
	 * 10 to 110, 100 pixels down, is what locks batch mode in the tests.
	 */
	private static void slide(View model, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		model.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, fromY, 0));
		model.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, toY, 0));
	}

	@Test
	public void singleShotIsSavedAndRecognised() {
		// One shot saves a non-empty file in App.getPlateNumberDir(), starts ARecognize with
		// fromCamera set and recoType 1, and leaves the shutter enabled again.
		click(R.id.camera_shutter);
		Intent started = shadowOf(camera).getNextStartedActivity();
		assertEquals(ARecognize.class.getName(), started.getComponent().getClassName());
		ArrayList<String> names = started.getStringArrayListExtra("imagesName");
		assertEquals(1, names.size());
		assertTrue(new File(App.getPlateNumberDir(), names.get(0)).length() > 0);
		assertTrue(started.getBooleanExtra("fromCamera", false));
		assertEquals(1, started.getIntExtra("recoType", 0));
		assertTrue(camera.shutterButton.isEnabled());

		// Recognition failed (104): back from that screen the queue is emptied for the next shot.
		controller.pause().stop();
		shadowOf(camera).receiveResult(started, 104, null);
		controller.restart().resume();
		assertEquals(0, camera.results.size());
		assertEquals(View.VISIBLE, camera.cameraModel.getVisibility());
	}

	@Test
	public void batchOfTwoGoesToBatchRecognition() {
		// Once locked, each shutter click adds one shot to the batch, and the info text counts
		// them.
		slide(camera.cameraModel, 10, 110);
		assertTrue(camera.locked);
		click(R.id.camera_shutter);
		click(R.id.camera_shutter);
		assertEquals("2", camera.infoView.getText().toString());
		// A failed shot in the batch is reported, and the batch stays as it was.
		camera.cameraController.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(camera.getString(R.string.camera_take_picture_error), ShadowToast.getTextOfLatestToast());
		assertEquals("2", camera.infoView.getText().toString());
		assertEquals(View.GONE, camera.cameraModel.getVisibility());
		assertEquals(View.VISIBLE, camera.doneButton.getVisibility());
		// Done sends both names to ARecognize with recoType 2.
		click(R.id.camera_done);
		Intent started = shadowOf(camera).getNextStartedActivity();
		assertEquals(ARecognize.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getStringArrayListExtra("imagesName").size());
		assertEquals(2, started.getIntExtra("recoType", 0));
		// The editor took over: the camera closes.
		shadowOf(camera).receiveResult(started, 103, null);
		assertTrue(camera.isFinishing());
	}

	@Test
	public void flashCyclesAndIsRemembered() {
		// Each click moves the flash mode from auto to on to off and back to auto, and writes the
		// new mode under camera_flash_mode.
		assertEquals("auto", camera.flashMode);
		click(R.id.camera_flash);
		assertEquals("on", camera.flashMode);
		assertEquals("on", camera.getSharedPreferences("config", Context.MODE_PRIVATE).getString("camera_flash_mode", null));
		click(R.id.camera_flash);
		assertEquals("off", camera.flashMode);
		click(R.id.camera_flash);
		assertEquals("auto", camera.flashMode);
	}

	@Test
	public void limitsRefuseTheShot() {
		// Ten queued names reach the limit, so the shutter only shows the limit toast.
		for (int i = 0; i < 10; i++) {
			camera.results.add("x" + i);
		}
		click(R.id.camera_shutter);
		assertEquals(camera.getString(R.string.camera_images_limit), ShadowToast.getTextOfLatestToast());
		camera.results.clear();
		// With the queue empty again but zero free blocks, the shutter shows the storage error,
		// and no activity has been started by either refused shot.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		click(R.id.camera_shutter);
		assertEquals(camera.getString(R.string.camera_sdcard_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(camera).getNextStartedActivity());
	}
}
