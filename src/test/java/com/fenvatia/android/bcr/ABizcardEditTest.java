/*
 * Robolectric tests that drive ABizcardEdit through its views and dialogs and then read the card
 * back from BizCardDatabase. Each test stores a card through TestData and opens the editor with
 * the card's id as the string extra "bizId". It then clicks and types, and checks toasts, whether
 * the activity is finishing, and the stored entries. Entries are looked up by field type number
 * through AMultiBizcardEdit.findFieldEntry.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.view.ViewGroup;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ABizcardEditTest {
	private static ABizcardEdit open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ABizcardEdit.class);
		intent.putExtra("bizId", String.valueOf(id));
		// setup() runs the lifecycle through resume, so the field rows exist before a test reads
		// them.
		return Robolectric.buildActivity(ABizcardEdit.class, intent).setup().get();
	}

	private static View row(ABizcardEdit edit, int index, int viewId) {
		// The index counts children of fieldList. The list holds one child more than there are
		// field rows, as the count check in the first test shows.
		return edit.fieldList.getChildAt(index).findViewById(viewId);
	}

	/** Types into a row of an editor's field list, as the batch editor's test does too. */
	static void type(ViewGroup fields, int index, String text) {
		EditText value = (EditText) fields.getChildAt(index).findViewById(R.id.bizcard_edit_field_value);
		value.requestFocus();
		value.setText(text);
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Button clicks can post work to the main looper; idling runs that work before the test
		// checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the field type list shown in the latest dialog. */
	private static void pickType(int viewId, int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		android.widget.ListView types = (android.widget.ListView) dialog.findViewById(viewId);
		ListAdapter adapter = types.getAdapter();
		// The click goes to the name view inside a row built from the adapter, not to the list
		// item, because that view reacts to the pick.
		adapter.getView(position, null, types).findViewById(R.id.field_type_view_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editsAddsChangesClearsAndSavesACard() {
		BizCardDatabase db = TestData.database();
		long id = TestData.storeCard("1", "张三", "2", "13800000000");
		ABizcardEdit edit = open(id);
		assertEquals("张三", ((EditText) row(edit, 0, R.id.bizcard_edit_field_value)).getText().toString());

		edit.findViewById(R.id.bizcard_edit_add_field).performClick();
		pickType(R.id.bizcard_edit_field_add, 2);
		assertEquals(3, edit.fieldList.getChildCount() - 1);
		row(edit, 2, R.id.bizcard_edit_field_type).performClick();
		pickType(R.id.bizcard_edit_field_change, 3);
		row(edit, 1, R.id.bizcard_edit_field_delete).performClick();
		type(edit.fieldList, 0, "李四");
		edit.findViewById(R.id.bizcard_edit_save).performClick();

		assertEquals("名片已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		ContactCard card = db.getCard(String.valueOf(id));
		assertEquals(1, card.validFlag);
		assertEquals("李四", AMultiBizcardEdit.findFieldEntry(card.entries, 1).value);
		assertEquals("", AMultiBizcardEdit.findFieldEntry(card.entries, 2).value);
		assertEquals("", AMultiBizcardEdit.findFieldEntry(card.entries, 4).value);
	}

	@Test
	public void clearingARowWithoutAFieldKeepsTheCardsFields() {
		BizCardDatabase db = TestData.database();
		long id = TestData.storeCard("1", "张三", "6", "110101199001011234");
		ABizcardEdit edit = open(id);
		row(edit, 1, R.id.bizcard_edit_field_delete).performClick();
		edit.findViewById(R.id.bizcard_edit_save).performClick();

		assertEquals("名片已保存", ShadowToast.getTextOfLatestToast());
		ContactCard card = db.getCard(String.valueOf(id));
		assertEquals("张三", AMultiBizcardEdit.findFieldEntry(card.entries, 1).value);
		assertEquals("110101199001011234", AMultiBizcardEdit.findFieldEntry(card.entries, 6).value);
	}

	@Test
	public void typingIntoARowKeepsTheCardsOtherFields() {
		BizCardDatabase db = TestData.database();
		long id = TestData.storeCard("2", "110101199001011234", "3", "男");
		ABizcardEdit edit = open(id);
		type(edit.fieldList, 1, "110101199001015678");
		type(edit.fieldList, 0, "张三");
		// The card has no type 1 entry, yet row 0 is saved as type 1 and row 1 as type 2. The type
		// 3 entry must still be in edit.bizcard before saving, and in the database after.
		assertEquals("男", AMultiBizcardEdit.findFieldEntry(edit.bizcard.entries, 3).value);
		edit.findViewById(R.id.bizcard_edit_save).performClick();

		ContactCard card = db.getCard(String.valueOf(id));
		assertEquals("张三", AMultiBizcardEdit.findFieldEntry(card.entries, 1).value);
		assertEquals("110101199001015678", AMultiBizcardEdit.findFieldEntry(card.entries, 2).value);
		assertEquals("男", AMultiBizcardEdit.findFieldEntry(card.entries, 3).value);
	}

	@Test
	public void leavingWithChangesAsksAndANamelessCardIsRefused() {
		BizCardDatabase db = TestData.database();
		long id = TestData.storeCard("1", "张三");
		ABizcardEdit edit = open(id);
		// Emptying the name counts as a change, so back asks whether to save. Accepting with no
		// name shows a toast and keeps the editor open.
		type(edit.fieldList, 0, "");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.bizcard_edit_cancel).performClick();
		// The negative button discards the edit: the activity finishes and the stored name is
		// unchanged.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		assertEquals("张三", db.getCard(String.valueOf(id)).entries.get(0).value);
	}

	@Test
	public void savesIntoACustomGroupAndThePhoneContacts() {
		BizCardDatabase db = TestData.database();
		GroupItem friends = new GroupItem("朋友");
		friends.valid = 1;
		long groupId = db.insertCustomGroup(friends);
		long id = TestData.storeCard("1", "张三", "2", "13800000000");
		ABizcardEdit edit = open(id);

		edit.findViewById(R.id.bizcard_edit_save_in).performClick();
		ExpandableListAdapter groups = edit.saveInSetView.getExpandableListAdapter();
		// Group 0 is checked as a whole; in group 1 only child 2, the custom group inserted above,
		// is checked.
		groups.getGroupView(0, false, null, null).findViewById(R.id.group_list_check).performClick();
		// children of "名片夹": 未分组, 常用, 朋友
		groups.getChildView(1, 2, true, null, null).findViewById(R.id.group_list_check).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// The button lists the chosen top groups by name, joined by a comma. The card joins the
		// custom group when the dialog is confirmed, before the card is saved.
		assertEquals("手机通讯录,名片夹", edit.saveInButton.getText().toString());
		assertTrue(db.getGroupIdsForCard(id).contains(groupId));

		edit.findViewById(R.id.bizcard_edit_save).performClick();
		// Saving with the phone contacts chosen writes a structured-name row to the contacts
		// provider. Its data1 column is compared after trimming.
		Cursor rows = edit.getContentResolver().query(Uri.parse("content://com.android.contacts/data"),
				new String[] { "data1" }, "mimetype = ?", new String[] { "vnd.android.cursor.item/name" }, null);
		assertTrue(rows.moveToFirst());
		assertEquals("张三", rows.getString(0).trim());
		rows.close();
	}
}
