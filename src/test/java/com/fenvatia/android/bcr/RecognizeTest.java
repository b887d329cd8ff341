package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Looper;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {
	/** Writes a plain JPEG of the given size under the plate-number images folder. */
	static void storeJpeg(String name, int width, int height) throws Exception {
		new File(App.getPlateNumberDir()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(App.getPlateNumberImagePath(name))) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Runs ARecognize until it finishes: the engine refuses its licence, so it ends with 104. */
	private static void recognise(int recoType, String... names) throws Exception {
		TestData.database();
		for (String name : names) {
			storeJpeg(name, 640, 480);
		}
		Intent intent = new Intent().putStringArrayListExtra("imagesName", new ArrayList<String>(Arrays.asList(names)))
				.putExtra("recoType", recoType);
		ARecognize activity = Robolectric.buildActivity(ARecognize.class, intent).setup().get();
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(104, shadowOf(activity).getResultCode());
		assertEquals("网络授权失败，请连接网络！！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DatabaseUtils.queryNumEntries(BizCardDatabase.getInstance(activity).getReadableDatabase(), "t_bizcard"));
	}

	@Test
	public void singleImageIsRefusedByTheEngineLicence() throws Exception {
		recognise(1, "one.jpg");
	}

	@Test
	public void batchIsRefusedByTheEngineLicence() throws Exception {
		recognise(2, "a.jpg", "b.jpg");
	}
}
