/*
 * Tests the batch card editor, which pages through several new cards. Saving a card marks it
 * valid, deleting one removes it from the table, and back, delete-all or save-all decide the fate
 * of the rest. open() inserts the cards straight into the database and starts the editor on them.
 * valid() reads IS_VALID back to check each outcome. A recreated editor must keep its page and the
 * cards already saved.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AMultiBizcardEditTest {
	/**
	 * Shared by open() and valid(). Tests that insert data first set it themselves, and open()
	 * then reuses it.
	 */
	private BizCardDatabase db;
	/**
	 * Ids of every inserted card, in order, as strings. open() appends to it, so a card a test
	 * inserts before calling open() comes first.
	 */
	private final ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Kept so a test can recreate the same activity.
	 */
	private ActivityController<AMultiBizcardEdit> controller;

	/** Opens the batch editor on new (not yet valid) cards, as ARecognize hands them over. */
	private AMultiBizcardEdit open(String... names) {
		if (db == null) {
			db = TestData.database();
		}
		ArrayList<String> images = new ArrayList<String>();
		for (String name : names) {
			ContactCard card = new ContactCard();
			card.entries.add(new ContactItem(1, name));
			card.entries.add(new ContactItem(2, "13800000000"));
			// Each card gets a name entry and a fixed number, and its image name is built from the
			// name.
			ids.add(String.valueOf(db.insertCard(card)));
			images.add(name + ".jpg");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMultiBizcardEdit.class);
		intent.putExtra("isNewBiz", true);
		intent.putStringArrayListExtra("bizIds", new ArrayList<String>(ids));
		intent.putStringArrayListExtra("imagesName", images);
		// The whole id list, including cards inserted before this call, goes into bizIds.
		controller = Robolectric.buildActivity(AMultiBizcardEdit.class, intent).setup();
		return controller.get();
	}

	private static void click(AMultiBizcardEdit edit, int id) {
		edit.findViewById(id).performClick();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(AMultiBizcardEdit edit) {
		String indicator = ((TextView) edit.findViewById(R.id.bizcard_edit_indicator)).getText().toString();
		// Row 0 of the field list holds the name. The result pairs the page indicator with it, for
		// example 1/3 张一.
		EditText name = (EditText) edit.fieldList.getChildAt(0).findViewById(R.id.bizcard_edit_field_value);
		return indicator + " " + name.getText();
	}

	/** IS_VALID of the card, or -1 when it is gone. */
	private int valid(int index) {
		Cursor c = db.getReadableDatabase().rawQuery("SELECT IS_VALID FROM t_bizcard WHERE _ID = ?",
				new String[] { ids.get(index) });
		int result = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return result;
	}

	@Test
	public void pagesSavesOneDeletesOneAndLeavesWithThePrompt() {
		AMultiBizcardEdit edit = open("张一", "张二", "张三");
		assertEquals("1/3 张一", shown(edit));
		click(edit, R.id.bizcard_edit_next);
		assertEquals("2/3 张二", shown(edit));
		click(edit, R.id.bizcard_edit_previous);
		assertEquals("1/3 张一", shown(edit));

		// Saving the first page marks it valid, and the pager stays on it.
		click(edit, R.id.bizcard_edit_save);
		assertEquals("名片已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(1, valid(0));

		click(edit, R.id.bizcard_edit_next);
		// Deleting page 2 of 3 drops that card, and what was page 3 is then shown as 2/2.
		click(edit, R.id.bizcard_edit_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("名片已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, valid(1));
		assertEquals("2/2 张三", shown(edit));

		// Back first asks. The negative answer leaves without saving, so the unsaved third card is
		// removed while the saved first card stays valid.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		assertEquals(1, valid(0));
		assertEquals(-1, valid(2));
	}

	@Test
	public void recreatedEditorKeepsThePageAndTheSavedCards() {
		AMultiBizcardEdit edit = open("张一", "张二");
		click(edit, R.id.bizcard_edit_save);
		click(edit, R.id.bizcard_edit_next);
		// recreate() runs destroy and create with saved state. The editor must come back on page 2
		// and still know page 1 was saved, because leaving afterwards keeps card 0 and drops card
		// 1.
		edit = controller.recreate().get();
		assertEquals("2/2 张二", shown(edit));

		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		assertEquals(1, valid(0));
		assertEquals(-1, valid(1));
	}

	@Test
	public void clearingAndTypingIntoRowsKeepTheCardsOtherFields() {
		db = TestData.database();
		ContactCard card = new ContactCard();
		card.entries.add(new ContactItem(2, "110101199001011234"));
		card.entries.add(new ContactItem(3, "男"));
		ids.add(String.valueOf(db.insertCard(card)));
		// Called with no names, open() starts the editor on just the card inserted above, which
		// has no name entry.
		AMultiBizcardEdit edit = open();
		// row 0 is the name, which this card has not
		edit.fieldList.getChildAt(0).findViewById(R.id.bizcard_edit_field_delete).performClick();
		// Row 1 gets a new value for the second field and then row 0 a name. The third field,
		// never touched, must survive both edits.
		ABizcardEditTest.type(edit.fieldList, 1, "110101199001015678");
		ABizcardEditTest.type(edit.fieldList, 0, "张三");
		assertEquals("男", AMultiBizcardEdit.findFieldEntry(edit.currentBizcard.entries, 3).value);
		click(edit, R.id.bizcard_edit_save);

		ContactCard saved = db.getCard(ids.get(0));
		assertEquals("张三", AMultiBizcardEdit.findFieldEntry(saved.entries, 1).value);
		assertEquals("110101199001015678", AMultiBizcardEdit.findFieldEntry(saved.entries, 2).value);
		assertEquals("男", AMultiBizcardEdit.findFieldEntry(saved.entries, 3).value);
	}

	@Test
	public void savesInACustomGroupThenSavesAll() {
		db = TestData.database();
		GroupItem friends = new GroupItem("朋友");
		friends.valid = 1;
		long groupId = db.insertCustomGroup(friends);
		AMultiBizcardEdit edit = open("张一", "张二");

		click(edit, R.id.bizcard_edit_save_in);
		ExpandableListAdapter groups = edit.saveInSetView.getExpandableListAdapter();
		// children of "名片夹": 未分组, 常用, 朋友
		groups.getChildView(1, 2, true, null, null).findViewById(R.id.group_list_check).performClick();
		// Confirming saves the current card and links it to the ticked group.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.getGroupIdsForCard(Long.parseLong(ids.get(0))).contains(groupId));

		// Save all finishes the editor and leaves every card valid, including the one not saved
		// before.
		click(edit, R.id.bizcard_edit_save_all);
		assertTrue(edit.isFinishing());
		assertEquals(1, valid(0));
		assertEquals(1, valid(1));
	}

	@Test
	public void deleteAllDropsTheUnsavedCards() {
		AMultiBizcardEdit edit = open("张一", "张二");
		click(edit, R.id.bizcard_edit_save);
		// Delete all, once confirmed, finishes the editor and removes only the cards not saved
		// yet.
		click(edit, R.id.bizcard_edit_delete_all);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals(1, valid(0));
		assertEquals(-1, valid(1));

		// the temporary folder may be gone when the editor closes
		App.tmpPath = new File(App.tmpPath, "gone").getPath();
		// Runs the cleanup directly against a folder that does not exist. The test passes as long
		// as no exception escapes.
		new ClearCacheTask(edit).run();
	}
}
