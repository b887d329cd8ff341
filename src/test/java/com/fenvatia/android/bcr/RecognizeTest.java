/*
 * These tests run ARecognize on stored JPEGs while the OCR engine refuses its licence. They check
 * that each run finishes with result code 104, leaves t_bizcard empty and shows the expected
 * toast. storeJpeg also supplies GalleryTest's images, and the last test checks the icon a reused
 * RecoImageView makes.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.views.RecoImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {
	/** Writes a plain JPEG of the given size under the plate-number images folder. */
	static void storeJpeg(String name, int width, int height) throws Exception {
		// mkdirs lets the output stream open in a folder that does not exist yet, and does nothing
		// when the folder is already there.
		new File(App.getPlateNumberDir()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(App.getPlateNumberImagePath(name))) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Runs ARecognize until it finishes: the engine refuses its licence, so it ends with 104. */
	private static void recognise(int recoType, String... names) throws Exception {
		// Resets the database singleton, so the row count in run reads this test's application
		// database.
		TestData.database();
		for (String name : names) {
			storeJpeg(name, 640, 480);
		}
		assertEquals("网络授权失败，请连接网络！！", run(recoType, names));
	}

	/** Runs ARecognize on the named images until it finishes with 104, and gives its last toast. */
	private static String run(int recoType, String... names) throws Exception {
		// These are the extra keys AGallery sends: recoType 1 for one image and 2 for a batch.
		Intent intent = new Intent().putStringArrayListExtra("imagesName", new ArrayList<String>(Arrays.asList(names)))
				.putExtra("recoType", recoType);
		ARecognize activity = Robolectric.buildActivity(ARecognize.class, intent).setup().get();
		// Waits up to 200 × 50 ms, idling the main looper each time, until the activity finishes.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(104, shadowOf(activity).getResultCode());
		assertEquals(0, DatabaseUtils.queryNumEntries(BizCardDatabase.getInstance(activity).getReadableDatabase(), "t_bizcard"));
		// Returns whichever toast was shown last, and the caller decides which text that must be.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void singleImageIsRefusedByTheEngineLicence() throws Exception {
		recognise(1, "one.jpg");
	}

	@Test
	public void batchIsRefusedByTheEngineLicence() throws Exception {
		recognise(2, "a.jpg", "b.jpg");
		// An image that cannot be read ends the batch with the failure toast.
		new File(App.getPlateNumberImagePath("gone.jpg")).delete();
		assertEquals("识别失败，请拍摄清晰的图片", run(2, "gone.jpg"));
	}

	@Test
	public void iconOfAnImageIsSampledFromItsOwnSize() throws Exception {
		// A 1600x1200 image and a 160x120 one are both fitted into 320x240.
		storeJpeg("big.jpg", 1600, 1200);
		storeJpeg("small.jpg", 160, 120);
		RecoImageView fresh = new RecoImageView(RuntimeEnvironment.getApplication());
		fresh.setImagePath(App.getPlateNumberImagePath("small.jpg"), 320, 240);
		byte[] expected = fresh.getIconBytes();
		RecoImageView reused = new RecoImageView(RuntimeEnvironment.getApplication());
		reused.setImagePath(App.getPlateNumberImagePath("big.jpg"), 320, 240);
		reused.getIconBytes();
		// The reused view first handled big.jpg, so its icon for small.jpg must be as wide as a
		// fresh view's, with nothing kept from the larger image.
		reused.setImagePath(App.getPlateNumberImagePath("small.jpg"), 320, 240);
		byte[] icon = reused.getIconBytes();
		assertEquals(BitmapFactory.decodeByteArray(expected, 0, expected.length).getWidth(),
				BitmapFactory.decodeByteArray(icon, 0, icon.length).getWidth());
	}
}
