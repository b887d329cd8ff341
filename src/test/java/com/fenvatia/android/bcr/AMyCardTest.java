/*
 * Robolectric tests for the own-card screen, run against the database that TestData gives. Each
 * test stores cards through BizCardDatabase, each with a generated JPEG, then builds AMyCard and
 * idles the main looper. It then clicks views and checks the indicator text, toasts, started
 * intents and the rows left in the database. The helpers idle, jpeg, storeOwnCard, start, text and
 * pick are shared by all three tests. pick clicks a row in whichever AlertDialog was shown last,
 * so it only works right after the click or start that opened that dialog.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.CardList;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AMyCardTest {
	/**
	 * Runs every task queued on the paused main looper, so work that clicks and dialogs post has
	 * finished before the next assertion reads the UI.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compresses a blank ARGB_8888 bitmap to JPEG at quality 90, creating the parent folders
	 * first. The size is what the screen's checks look at: 800x600 is refused as too small, while
	 * 1200x900 and 1200x1200 pass.
	 */
	private static File jpeg(String path, int width, int height) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Inserts an own card (type 1, validFlag 1) with a 400x240 image named after the card, an
	 * entry of kind 1 holding the name and one of kind 2 holding a phone number. It returns the id
	 * that insertCard gives back.
	 */
	private static long storeOwnCard(String name) throws Exception {
		ContactCard card = new ContactCard();
		card.type = 1;
		card.validFlag = 1;
		card.imagePath = jpeg(App.getPlateNumberImagePath(name + ".jpg"), 400, 240).getPath();
		card.entries.add(new ContactItem(1, name));
		card.entries.add(new ContactItem(2, "13800000000"));
		return BizCardDatabase.getInstance(RuntimeEnvironment.getApplication()).insertCard(card);
	}

	/**
	 * setup() drives create, start, resume and visible; the idle afterwards runs what those steps
	 * posted, such as the dialog shown on an empty screen.
	 */
	private static AMyCard start() {
		AMyCard card = Robolectric.buildActivity(AMyCard.class).setup().get();
		idle();
		return card;
	}

	private static String text(AMyCard card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	/**
	 * Makes the row's view from the dialog's own adapter and passes it to performItemClick, which
	 * fires the dialog's item listener just as a tap would. It needs a dialog to be showing
	 * already.
	 */
	private static void pick(int index) {
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
		idle();
	}

	@Test
	public void showsSetsMainPagesEditsAndDeletesOwnCards() throws Exception {
		// db is kept so that later assertions can read the self-card rows straight from the
		// database, next to what the screen shows.
		BizCardDatabase db = TestData.database();
		storeOwnCard("张三");
		storeOwnCard("李四");
		AMyCard card = start();
		// The indicator reads position over count, so two stored cards start at "1/2".
		assertEquals("1/2", text(card, R.id.mycard_indicator));
		assertEquals(card.cards.get(0).displayName, text(card, R.id.mycard_name));

		// Checking set-main on the first card shows the confirm toast and stores display value 1
		// on its row in listSelfCardsWithPlaceholder.
		card.findViewById(R.id.mycard_set_main).performClick();
		assertEquals(card.getString(R.string.mycard_set_main_yes), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.listSelfCardsWithPlaceholder().get(0).display);
		assertTrue(((CheckBox) card.findViewById(R.id.mycard_set_main)).isChecked());

		// A DPAD_RIGHT key sent to the gallery moves to the second card; the set-main box then
		// follows that card, which is not the main one, and so shows unchecked.
		card.flingGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("2/2", text(card, R.id.mycard_indicator));
		assertEquals(false, ((CheckBox) card.findViewById(R.id.mycard_set_main)).isChecked());
		// The second card's id is used both for the editor's "bizId" extra and for proving the
		// deletion hit that card; rotate is only clicked, to check that it does not throw.
		long second = card.cards.get(1).contactId;
		card.findViewById(R.id.mycard_rotate).performClick();

		// Edit starts ABizcardEdit for a result and passes the card id as a String extra rather
		// than a long.
		card.findViewById(R.id.mycard_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(ABizcardEdit.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals("" + second, edit.intent.getStringExtra("bizId"));

		// Delete asks first; after the positive button, the row list still has two entries, its
		// first row is not the deleted card, and the indicator drops to "1/1".
		card.findViewById(R.id.mycard_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, db.listSelfCardsWithPlaceholder().size());
		assertTrue(db.listSelfCardsWithPlaceholder().get(0).contactId != second);
		assertEquals("1/1", text(card, R.id.mycard_indicator));
	}

	@Test
	public void sharesTheImageAndTheVCard() throws Exception {
		// Share opens a chooser dialog; row 0 sends the card image as an ACTION_SEND stream, using
		// a file Uri built from imagePath.
		TestData.database();
		storeOwnCard("张三");
		AMyCard card = start();

		card.findViewById(R.id.mycard_share).performClick();
		pick(0);
		Intent image = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, image.getAction());
		assertEquals(Uri.fromFile(new File(card.cards.get(0).imagePath)), image.getParcelableExtra(Intent.EXTRA_STREAM));

		// Row 1 does not start its intent at once, so the loop polls up to 100 times, 50 ms apart
		// (about 5 s in all), idling the looper each time until the send intent appears.
		card.findViewById(R.id.mycard_share).performClick();
		pick(1);
		Intent mail = null;
		for (int i = 0; i < 100 && mail == null; i++) {
			Thread.sleep(50);
			idle();
			mail = shadowOf(card).getNextStartedActivity();
		}
		assertNotNull(mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mailto: selector limits the share chooser to mail apps; the attached vCard lies in
		// App.getVCardDir() and is read as GBK text that must hold the card's FN line.
		assertEquals("mailto:", mail.getSelector().getDataString());
		File vcard = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(App.getVCardDir(), vcard.getParent());
		assertTrue(new String(Files.readAllBytes(vcard.toPath()), "GBK").contains("FN:张三"));
	}

	@Test
	public void addsByCameraAndGalleryPickWithItsChecksAndLimit() throws Exception {
		// External storage is set as mounted with 50000 free blocks, so that the storage checks
		// before camera and gallery pass.
		TestData.database();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// With no own card stored, the add dialog shows on start; row 0 starts ACamera with
		// isMyCard set.
		AMyCard card = start();
		pick(0);
		Intent camera = shadowOf(card).getNextStartedActivity();
		assertEquals(ACamera.class.getName(), camera.getComponent().getClassName());
		assertTrue(camera.getBooleanExtra("isMyCard", false));

		// Gallery item 0 opens the same dialog; row 1 asks for an ACTION_PICK result, and the
		// intent it returns is reused for every receiveResult below.
		card.galleryAdapter.getView(0, null, null).performClick();
		pick(1);
		ShadowActivity.IntentForResult gallery = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

		// An 800x600 pick is refused as too small.
		File small = jpeg(App.externalStoragePath + "/DCIM/small.jpg", 800, 600);
		shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
		assertEquals(card.getString(R.string.gal_load_error_small), ShadowToast.getTextOfLatestToast());

		// A file that already lies in the plate number image folder is refused as already stored.
		File stored = jpeg(App.getPlateNumberImagePath("stored.jpg"), 1200, 900);
		shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(stored)));
		assertEquals(card.getString(R.string.gal_load_error_exists), ShadowToast.getTextOfLatestToast());

		// A 1200x900 picture from outside that folder is copied into the folder under its own name
		// and handed to ARecognize by name, with isMyCard set.
		File photo = jpeg(App.externalStoragePath + "/DCIM/photo.jpg", 1200, 900);
		shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult reco = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(ARecognize.class.getName(), reco.intent.getComponent().getClassName());
		assertEquals(new ArrayList<String>(Arrays.asList("photo.jpg")), reco.intent.getStringArrayListExtra("imagesName"));
		assertTrue(reco.intent.getBooleanExtra("isMyCard", false));
		assertTrue(new File(App.getPlateNumberImagePath("photo.jpg")).exists());
		File square = jpeg(App.externalStoragePath + "/DCIM/square.jpg", 1200, 1200);
		shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(square)));
		reco = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(new ArrayList<String>(Arrays.asList("square.jpg")), reco.intent.getStringArrayListExtra("imagesName"));

		// After three more own cards are stored, a fresh screen shows the limit toast when the
		// last gallery item is clicked.
		storeOwnCard("一");
		storeOwnCard("二");
		storeOwnCard("三");
		card = start();
		CardList cards = card.cards;
		card.galleryAdapter.getView(cards.size() - 1, null, null).performClick();
		assertEquals(card.getString(R.string.mycard_limit_max), ShadowToast.getTextOfLatestToast());
	}
}
