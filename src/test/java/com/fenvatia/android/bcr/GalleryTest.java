/*
 * These tests drive the gallery screen under Robolectric, starting each time from an images folder
 * that holds only a.jpg and b.jpg (640x480). setUp builds AGallery and waits until its background
 * scan sets state to 4; every later read of the grid goes through the adapter that scan installs.
 * The tests use the screen's buttons, the check boxes in the grid cells and a faked picker result.
 * They then check the adapter's names, the image, thumb and icon files, the toasts and the intents
 * sent to ARecognize.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvatia.android.bcr.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mellerel.plate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private AGallery gallery;

	@Before
	public void setUp() throws Exception {
		// The external storage is reported as mounted and given 100000 blocks in each StatFs
		// count, so any free-space check during setup passes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Storage outlives a test: start from an empty images folder.
		for (String dir : new String[] {App.getPlateNumberDir(), App.getThumbsDir(), App.getIconsDir()}) {
			// listFiles gives null for a folder that does not exist yet, as on the first run, and
			// the loop guard allows for that.
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		// b.jpg is stored after a.jpg, and the tests expect it at grid position 0.
		RecognizeTest.storeJpeg("a.jpg", 640, 480);
		RecognizeTest.storeJpeg("b.jpg", 640, 480);
		// setup() takes the activity through create, start and resume, which is where the scan
		// begins.
		gallery = Robolectric.buildActivity(AGallery.class).setup().get();
		waitForScan();
	}

	/** The folder is scanned on a thread; the grid gets its adapter when it is done. */
	private void waitForScan() throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 s in all, and idles the main looper on each
		// pass so work posted from the scan thread gets to run.
		for (int i = 0; i < 200 && gallery.state != 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, gallery.state);
		// One more idle runs anything posted together with the state change before the caller
		// reads the grid.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GridView grid() {
		return (GridView) gallery.findViewById(R.id.bcr_gallery__gridview);
	}

	/** Ticks the check box of the cell at the given position. */
	private void check(int position) {
		// The cell is built detached from the grid, so the tick only counts if the adapter's click
		// handling records the selection outside this view.
		grid().getAdapter().getView(position, null, grid()).findViewById(R.id.grid_item_cb).performClick();
	}

	private void pick(File file) {
		gallery.findViewById(R.id.bcr_gallery__btn_load).performClick();
		// getNextStartedActivity takes the picker intent off the queue, and receiveResult answers
		// it with RESULT_OK and a file URI, as if the user had chosen that file.
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void gridListsStoredImagesAndThumbnails() {
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals("b.jpg", grid().getAdapter().getItem(0));
		assertTrue(new File(App.getIconPath("a.jpg")).exists());
		assertTrue(new File(App.getThumbPath("b.jpg")).exists());

		// A reused cell shows only its own picture: the icon, or the default when it has none.
		new File(App.getIconPath("a.jpg")).delete();
		View cell = grid().getAdapter().getView(0, null, grid());
		ImageView image = (ImageView) cell.findViewById(R.id.grid_item_iv);
		grid().getAdapter().getView(1, cell, grid());
		assertNull(image.getBackground());
		grid().getAdapter().getView(0, cell, grid());
		assertNull(image.getDrawable());
	}

	@Test
	public void importsAPickedJpeg() throws Exception {
		File picked = new File(gallery.getCacheDir(), "c.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 2000x900 JPEG in the cache folder, outside the images folder, is picked like a
			// file from elsewhere.
			Bitmap.createBitmap(2000, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pick(picked);
		assertEquals(3, grid().getAdapter().getCount());
		assertEquals("c.jpg", grid().getAdapter().getItem(0));
		Bitmap stored = android.graphics.BitmapFactory.decodeFile(App.getPlateNumberImagePath("c.jpg"));
		// The stored copy comes back 1600 wide but still 900 high.
		assertEquals(1600, stored.getWidth());
		assertEquals(900, stored.getHeight());
		File square = new File(gallery.getCacheDir(), "d.jpg");
		try (FileOutputStream out = new FileOutputStream(square)) {
			Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pick(square);
		assertEquals("d.jpg", grid().getAdapter().getItem(0));
		assertTrue(new File(App.getPlateNumberImagePath("d.jpg")).exists());

		// The same name again, one already in the folder, and a file that is no JPEG.
		pick(picked);
		assertEquals(gallery.getString(R.string.gal_load_error_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(4, grid().getAdapter().getCount());
		// A file picked from inside the images folder is also reported as existing.
		pick(new File(App.getPlateNumberImagePath("a.jpg")));
		assertEquals(gallery.getString(R.string.gal_load_error_exists), ShadowToast.getTextOfLatestToast());
		File text = new File(gallery.getCacheDir(), "notes.txt");
		text.createNewFile();
		// An empty text file cannot be decoded, so the "no image" toast is shown.
		pick(text);
		assertEquals(gallery.getString(R.string.gal_load_error_no_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesSelectedImages() throws Exception {
		check(0);
		gallery.findViewById(R.id.bcr_gallery__btn_del).performClick();
		// The delete asks for confirmation first; pressing the positive button and idling the
		// looper carries out the deletion.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gallery.getString(R.string.gal_del_succeed), ShadowToast.getTextOfLatestToast());
		// Waits for state 4 again, as setUp does, before reading the grid.
		waitForScan();
		assertFalse(new File(App.getPlateNumberImagePath("b.jpg")).exists());
		assertFalse(new File(App.getIconPath("b.jpg")).exists());
		assertEquals(1, grid().getAdapter().getCount());
	}

	@Test
	public void recognisesSelectedImages() {
		gallery.findViewById(R.id.bcr_gallery__btn_recognize).performClick();
		// With nothing ticked, recognition stops at a toast and starts no activity.
		assertEquals(gallery.getString(R.string.gal_nocheckcard), ShadowToast.getTextOfLatestToast());
		// Position 1 is a.jpg, so a single name goes out with recoType 1.
		check(1);
		gallery.findViewById(R.id.bcr_gallery__btn_recognize).performClick();
		Intent single = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ARecognize.class.getName(), single.getComponent().getClassName());
		assertEquals("[a.jpg]", single.getStringArrayListExtra("imagesName").toString());
		assertEquals(1, single.getIntExtra("recoType", 0));
		// Ticks stay set across clicks: b.jpg joins a.jpg, the names go out in grid order and
		// recoType becomes 2.
		check(0);
		gallery.findViewById(R.id.bcr_gallery__btn_recognize).performClick();
		Intent batch = shadowOf(gallery).getNextStartedActivity();
		assertEquals(new ArrayList<String>(java.util.Arrays.asList("b.jpg", "a.jpg")), batch.getStringArrayListExtra("imagesName"));
		assertEquals(2, batch.getIntExtra("recoType", 0));
	}
}
