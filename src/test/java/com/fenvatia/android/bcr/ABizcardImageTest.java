/*
 * Robolectric tests for ABizcardImage, each opened on the id of a card stored by storeCard. They
 * cover the image and note views, note and common-group writes, and the call intent. They also
 * cover deletion with result 101, CSV export on a worker thread, image sharing, and the message
 * for a card with no image.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ABizcardImageTest {
	/** Stores a valid card named 张三 with mobile 13800000000 and, when asked, a JPEG image. */
	private static long storeCard(BizCardDatabase db, boolean withImage) throws Exception {
		ContactCard card = new ContactCard();
		card.validFlag = 1;
		card.entries.add(new ContactItem(1, "张三"));
		card.entries.add(new ContactItem(2, "13800000000"));
		if (withImage) {
			// A real 60x40 JPEG file is written so imagePath points at an existing file.
			// BizcardImageShareListener only sends the image when that file exists.
			File jpeg = new File(App.externalStoragePath, "card.jpg");
			FileOutputStream out = new FileOutputStream(jpeg);
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			card.imagePath = jpeg.getPath();
		}
		long id = db.insertCard(card);
		// The note is set by its own update after the insert.
		db.updateCardNote(id, "老客户");
		return id;
	}

	private static ABizcardImage open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ABizcardImage.class);
		intent.putExtra("bizId", String.valueOf(id));
		return Robolectric.buildActivity(ABizcardImage.class, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsImageAndNoteStoresNoteTogglesCommonAndCalls() throws Exception {
		BizCardDatabase db = TestData.database();
		long id = storeCard(db, true);
		ABizcardImage image = open(id);
		assertNotNull(((ImageView) image.findViewById(R.id.bizcard_image_view)).getDrawable());
		EditText note = (EditText) image.findViewById(R.id.bizcard_image_note);
		assertEquals("老客户", note.getText().toString());

		note.setText("新客户");
		// The note reaches the database as soon as the text changes, with no save step.
		assertEquals("新客户", db.getCard(String.valueOf(id)).note);

		CheckBox common = (CheckBox) image.findViewById(R.id.bizcard_image_commonly);
		common.performClick();
		assertTrue(db.isInCommonGroup(id));
		assertEquals("已加入常用", ShadowToast.getTextOfLatestToast());
		common.performClick();
		assertFalse(db.isInCommonGroup(id));

		image.findViewById(R.id.bizcard_image_tel).performClick();
		ListView list = (ListView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.custom)).getChildAt(0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.field_adapter_view).performClick();
		Intent call = shadowOf(image).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
	}

	@Test
	public void deleteReturns101AndTheCardIsGone() throws Exception {
		BizCardDatabase db = TestData.database();
		long id = storeCard(db, true);
		ABizcardImage image = open(id);
		image.findViewById(R.id.bizcard_image_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmation's work runs on the main looper, so it is idled before the result code
		// and the database are checked.
		idle();
		assertEquals(101, shadowOf(image).getResultCode());
		assertTrue(image.isFinishing());
		assertTrue(db.listCards(0).isEmpty());
	}

	@Test
	public void exportsTheCardAndSharesItsImage() throws Exception {
		BizCardDatabase db = TestData.database();
		ABizcardImage image = open(storeCard(db, true));
		image.optionsPopup.getContentView().findViewById(R.id.bizcard_image_more_export).performClick();
		// The export runs on another thread, so the loop polls up to 100 times, 50 ms apart (about
		// 5 s). Each pass idles the main looper so a posted toast can show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String toast = null;
		for (int i = 0; i < 100 && (toast == null || !toast.startsWith("名片已导出")); i++) {
			Thread.sleep(50);
			idle();
			toast = ShadowToast.getTextOfLatestToast();
		}
		// The file name follows the full-width colon in the toast. The file must be a non-empty
		// .csv in external storage.
		String name = toast.substring(toast.indexOf('：') + 1);
		assertTrue(name.endsWith(".csv"));
		assertTrue(new File(App.externalStoragePath, name).length() > 0);

		image.optionsPopup.getContentView().findViewById(R.id.bizcard_image_more_share).performClick();
		// Share item 0 sends the image file as an ACTION_SEND intent of type image/jpeg.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = shadowOf(image).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
	}

	@Test
	public void aMissingImageShowsItsMessage() throws Exception {
		TestData.database();
		ABizcardImage image = open(storeCard(BizCardDatabase.getInstance(RuntimeEnvironment.getApplication()), false));
		// A card stored without an image gets a toast as soon as the screen opens.
		assertEquals("名片图片不存在", ShadowToast.getTextOfLatestToast());
		// the empty view takes focus and touches
		View view = image.findViewById(R.id.bizcard_image_view);
		view.onWindowFocusChanged(true);
		long t = SystemClock.uptimeMillis();
		// A DOWN at (10, 10) on the image view must be consumed, so dispatchTouchEvent returns
		// true.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}
}
