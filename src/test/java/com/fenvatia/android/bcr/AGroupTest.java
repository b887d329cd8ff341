/*
 * Drives the group-picking activity under Robolectric. It is started with card ids in the "bizIds"
 * extra, and groups are ticked through their list rows. Pressing OK must then link each card to
 * each ticked group and finish with RESULT_OK. A second case adds groups through the add dialog
 * and checks that empty and already-used names are refused with a toast, leaving the group count
 * unchanged.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AGroupTest {
	/**
	 * Runs the activity through create, start and resume with the ids as a string-list extra.
	 * Passing null gives an intent without the extra, which the second test starts with.
	 */
	private static AGroup start(ArrayList<String> bizIds) {
		Intent intent = new Intent().putStringArrayListExtra("bizIds", bizIds);
		return Robolectric.buildActivity(AGroup.class, intent).setup().get();
	}

	/**
	 * Presses the positive button and then drains the main looper, so anything the click posts,
	 * such as a toast or a list refresh, has run before the caller asserts.
	 */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ticksGroupsForTheGivenCardsAndStoresTheLinks() {
		BizCardDatabase db = TestData.database();
		String first = "" + TestData.storeCard("1", "张三");
		String second = "" + TestData.storeCard("1", "李四");
		GroupItem friends = new GroupItem("朋友");
		friends.valid = 1;
		long friendsId = db.insertCustomGroup(friends);
		AGroup group = start(new ArrayList<String>(Arrays.asList(first, second)));
		ListView list = group.findViewById(R.id.group_list);
		// Drains the looper so the list's adapter has been filled before rows are built from it.
		shadowOf(Looper.getMainLooper()).idle();

		// With nothing ticked, OK only toasts and keeps the activity open, so the later press is
		// the one that finishes it.
		group.findViewById(R.id.group_ok).performClick();
		assertEquals(group.getString(R.string.group_unselected), ShadowToast.getTextOfLatestToast());

		// The newly inserted custom group is expected as the last row. The name check guards that
		// index before the row is ticked.
		int row = group.groups.size() - 1;
		assertEquals("朋友", group.groups.get(row).name);
		// getView builds a fresh row for that position, and clicking its name view is what ticks
		// the group in the activity's state.
		list.getAdapter().getView(row, null, list).findViewById(R.id.group_list_name).performClick();
		group.findViewById(R.id.group_ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
		assertTrue(group.isFinishing());
		// Each card ends up linked to exactly one group, so each id list holds only friendsId.
		assertEquals(Arrays.asList(friendsId), db.getGroupIdsForCard(Long.parseLong(first)));
		assertEquals(Arrays.asList(friendsId), db.getGroupIdsForCard(Long.parseLong(second)));
	}

	@Test
	public void createsAGroupRejectingEmptyAndExistingNames() {
		TestData.database();
		AGroup group = start(null);
		int before = group.groups.size();

		group.findViewById(R.id.group_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The add dialog opens with an empty name, so this first confirm must be refused.
		confirm(dialog);
		assertEquals(group.getString(R.string.main_group_name_null), ShadowToast.getTextOfLatestToast());

		// Activity dialogs are cached by id, so showDialog(1) reshows the same dialog object.
		// Confirming the old 'dialog' reference therefore acts on it, and nameInput is its text
		// field.
		group.showDialog(1);
		group.nameInput.setText("同事");
		confirm(dialog);
		assertEquals(before + 1, group.groups.size());

		group.showDialog(1);
		group.nameInput.setText("同事");
		// The same name entered a second time is refused, and the count stays one above the start.
		confirm(dialog);
		assertEquals(group.getString(R.string.main_group_name_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, group.groups.size());

		// Back reports RESULT_OK even though no card was linked here.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
	}
}
