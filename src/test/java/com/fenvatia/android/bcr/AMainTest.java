/*
 * Exercises the app's main card-list screen end to end under Robolectric. Views and dialog buttons
 * are clicked much as a user would, and the tests then check list rows, the search hint, toasts,
 * the database and the intents the screen starts. Each test begins from TestData.database(), with
 * the system camera setting off and the plate-number folder present. Work the screen hands to
 * other threads (export, backup, restore, CSV import, mail sharing) is waited for with await,
 * which polls a condition while draining the main looper. Helpers build list rows through the
 * adapter's getView rather than reading laid-out children, so they do not depend on what is on
 * screen.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.Settings;
import com.fenvatia.android.bcr.relation.CardList;

import mellerel.plate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaScanProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen, started from the manifest's launcher entry and driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AMainTest {
	/**
	 * Taken from TestData.database() before each test. Cards are seeded through TestData and the
	 * result is read back here.
	 */
	private BizCardDatabase db;

	@Before
	public void setUp() {
		db = TestData.database();
		// Off so the image menu opens the app's own camera screen. menuOpensTheOtherScreens
		// switches it on only for its last part and back off at its end.
		Settings.setSysCamera(false);
		// Created before any activity starts, since later steps write files below App's paths.
		new File(App.getPlateNumberDir()).mkdirs();
	}

	/** The app's start: the activity the manifest names for MAIN/LAUNCHER. */
	static AMain start() throws Exception {
		// The launcher intent is resolved through the package manager instead of naming AMain.
		// entries.get(0) takes the first match and throws when there is none.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		String name = entries.get(0).activityInfo.name;
		launch.setClassName(RuntimeEnvironment.getApplication(), name);
		// The resolved name is loaded at run time, and the cast to AMain throws if the launcher
		// entry names a different activity.
		return (AMain) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
	}

	@Test
	public void startsFromTheLauncherEntry() throws Exception {
		TestData.storeCard("1", "张三");
		AMain main = start();
		assertEquals(Arrays.asList("张三"), names(main));
		// Printed for inspection only; nothing asserts on it.
		System.out.println("AMain: " + main.searchEdit.getHint() + " " + names(main));
	}

	@Test
	public void listsCardsByGroupSortsAndSearches() throws Exception {
		long zhang = TestData.storeCard("1", "张三", "2", "13800000001", "3", "甲公司");
		long li = TestData.storeCard("1", "李四", "3", "乙公司");
		long wang = TestData.storeCard("1", "王五", "3", "丙公司");
		// Creation dates are written straight into the table so the date order is fixed: 2022 for
		// the third card, then 2021, then 2020, which is why the list below starts with the third
		// card.
		setColumn("CREATE_DATE", "2020-01-01 08:00:00", zhang);
		setColumn("CREATE_DATE", "2021-01-01 08:00:00", li);
		setColumn("CREATE_DATE", "2022-01-01 08:00:00", wang);
		// Only the second card goes into the common group, which tapping 常用 must then show alone.
		db.addCardToCommonGroup(li);
		AMain main = start();

		// group "all", newest first, with my card on top
		assertEquals(Arrays.asList("王五", "李四", "张三"), names(main));
		// In group 全部 the list carries one header view, the my-card entry, ahead of the cards. The
		// 常用 check shows it is removed in other groups.
		assertEquals(1, main.bizcardList.getHeaderViewsCount());
		assertEquals("我的名片", ((TextView) main.myCardView).getText().toString());
		// Position 0 is the header, then the cards in date order, so position 3 is the oldest,
		// first-stored card whose number and company are checked.
		View row = row(main, 3);
		assertEquals("13800000001", text(row, R.id.main_bizcard_title_job));
		assertEquals("甲公司", text(row, R.id.main_bizcard_company_dept).trim());
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.main_bizcard_icon)).getDrawable());
		assertEquals("全部：共3张名片", main.searchEdit.getHint().toString());

		// tapGroup finds the group by name in cardSet, so the row index does not need to be known
		// here.
		tapGroup(main, "常用");
		assertEquals(Arrays.asList("李四"), names(main));
		assertEquals(0, main.bizcardList.getHeaderViewsCount());
		tapGroup(main, "全部");
		assertEquals(3, names(main).size());
		assertEquals(1, main.bizcardList.getHeaderViewsCount());

		// The sort is chosen by item index through the more popup's dialog. Item 0 yields 李四, 王五,
		// 张三 for these cards, and item 2 yields 王五, 张三, 李四.
		sortBy(main, 0);
		assertEquals(Arrays.asList("李四", "王五", "张三"), names(main));
		sortBy(main, 2);
		assertEquals(Arrays.asList("王五", "张三", "李四"), names(main));
		// The last choice is written to the config preferences. After item 2 the stored value is
		// 5, and a newly started screen reads it back.
		assertEquals(5, main.getSharedPreferences("config", 0).getInt("bcr_main_sort_type", 0));
		// A second instance, started after the sort, must come up in the same order from the
		// stored preference.
		assertEquals(Arrays.asList("王五", "张三", "李四"), names(start()));

		// Typing filters the list at once. The hint's count follows the filtered list, 1 here, not
		// the group's total.
		main.searchEdit.setText("李");
		assertEquals(Arrays.asList("李四"), names(main));
		assertEquals("全部：共1张名片", main.searchEdit.getHint().toString());
		// The button beside the search box clears the filter, bringing back all three cards.
		main.findViewById(R.id.main_search_edit_func).performClick();
		assertEquals(3, names(main).size());

		// a scroll before any list is shown leaves the sort overlay alone
		CharSequence sortKey = main.sortText.getText();
		// A null displayCards mimics a screen before any list is shown. onScroll must then leave
		// sortText unchanged rather than read rows.
		main.displayCards = null;
		new SortOverlayScrollListener(main).onScroll(main.bizcardList, 0, 3, 3);
		assertEquals(sortKey, main.sortText.getText());
	}

	@Test
	public void cardPopupStartsActionsFromItsFields() throws Exception {
		long id = TestData.storeCard("1", "张三", "2", "13800000001", "3", "13900000002", "4", "zs@example.com",
				"5", "http://example.com", "6", "北京路1号");
		// An empty file is written and its path stored on the first card, so a tap on its icon
		// opens the image screen. The second card has no image and must toast instead.
		File image = new File(App.externalStoragePath, "card.jpg");
		new FileOutputStream(image).close();
		setColumn("IMAGE_PATH", image.getPath(), id);
		TestData.storeCard("1", "李四");
		AMain main = start();

		// Expected action and data for each button, in the same order as buttons. The address
		// becomes a map query URL built from the address text.
		String[][] expected = { { Intent.ACTION_CALL, "tel:13800000001" }, { Intent.ACTION_SENDTO, "smsto:13900000002" },
				{ Intent.ACTION_SENDTO, "mailto:zs@example.com" }, { Intent.ACTION_VIEW, "http://example.com" },
				{ Intent.ACTION_VIEW, "http://ditu.google.cn/maps?q=北京路1号" } };
		int[] buttons = { R.id.main_bizcard_popup_btn_tel, R.id.main_bizcard_popup_btn_sms,
				R.id.main_bizcard_popup_btn_email, R.id.main_bizcard_popup_btn_web, R.id.main_bizcard_popup_btn_address };
		for (int i = 0; i < buttons.length; i++) {
			// The popup may still be open from the previous round. In that case this tap closes
			// it, and the branch below taps again.
			tapCard(main, "张三");
			if (!main.bizcardPopup.isShowing()) {
				tapCard(main, "张三"); // a tap while the popup shows only closes it
			}
			assertTrue(main.bizcardPopup.isShowing());
			// Each popup button opens a list dialog of the card's matching fields. Picking row 0
			// must dismiss the dialog and start the action with that field's value.
			clickIn(main.bizcardPopup.getContentView(), buttons[i]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView fields = dialog.getListView();
			fields.getAdapter().getView(0, null, fields).findViewById(R.id.field_adapter_view).performClick();
			idle();
			assertFalse(dialog.isShowing());
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(expected[i][0], started.getAction());
			assertEquals(expected[i][1], started.getData().toString());
		}

		// The loop leaves the popup showing, so Edit can be clicked in it. It opens the editor
		// with the card id as a string extra and hides the popup.
		clickIn(main.bizcardPopup.getContentView(), R.id.main_bizcard_popup_btn_edit);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(ABizcardEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(String.valueOf(id), edit.getStringExtra("bizId"));
		assertFalse(main.bizcardPopup.isShowing());

		// cardPosition adds the header count, so the right row is built even with the my-card
		// header on top.
		row(main, cardPosition(main, "张三")).findViewById(R.id.main_bizcard_icon).performClick();
		Intent imageIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ABizcardImage.class.getName(), imageIntent.getComponent().getClassName());
		assertEquals(String.valueOf(id), imageIntent.getStringExtra("bizId"));
		row(main, cardPosition(main, "李四")).findViewById(R.id.main_bizcard_icon).performClick();
		assertEquals(main.getString(R.string.bizcard_image_not_exists), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectModeDeletesGroupsExportsSharesAndSends() throws Exception {
		TestData.storeCard("1", "张三", "6", "010-1234");
		TestData.storeCard("1", "李四");
		TestData.storeCard("1", "王五");
		AMain main = start();

		// A long press enters select mode with the pressed card already selected, as the hint's
		// count of 1 shows.
		longPressCard(main, "王五");
		assertTrue(main.editMode);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_edit).getVisibility());
		assertEquals("已选择1张名片", main.searchEdit.getHint().toString());
		main.findViewById(R.id.bcr_menu_delete).performClick();
		// Confirming removes the card from the list and the database alike, leaving two.
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(names(main).contains("王五"));
		assertEquals(2, db.listCards(4).size());

		// Select-all picks the two remaining cards, and the hint counts them.
		main.findViewById(R.id.bcr_menu_all).performClick();
		assertEquals("已选择2张名片", main.searchEdit.getHint().toString());
		List<File> before = Arrays.asList(csvFiles());
		main.findViewById(R.id.bcr_menu_export).performClick();
		// Export item 1 writes a CSV file whose name is not known in advance. It is found by
		// diffing the folder listing before and after.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Export runs off the main thread, so the test waits until the dialog's message turns to
		// the done text.
		await(() -> main.getString(R.string.main_export_done)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		List<File> written = new ArrayList<File>(Arrays.asList(csvFiles()));
		written.removeAll(before);
		// text(File) decodes the file as GBK to look for the card's name.
		assertTrue(text(written.get(0)).contains("张三"));

		// removeDialog drops the cached dialog for id 5. The next click then builds it anew
		// instead of reshowing the one still holding the done message.
		main.removeDialog(5);
		main.findViewById(R.id.bcr_menu_export).performClick();
		// Item 0 exports into the contacts provider. The query then counts two name rows, one for
		// each selected card.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await(() -> main.getString(R.string.main_export_done)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		android.database.Cursor rows = main.getContentResolver().query(Uri.parse("content://com.android.contacts/data"),
				new String[] { "data1" }, "mimetype = ?", new String[] { "vnd.android.cursor.item/name" }, "data1");
		assertEquals(2, rows.getCount());
		rows.close();

		// Sharing through item 1 finishes on another thread and starts a send intent with a
		// mailto: selector. Its stream extra must point at a file that exists.
		main.findViewById(R.id.bcr_menu_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("mailto:", mail.getSelector().getDataString());
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		// The more popup's SMS and email items each start an intent with the matching scheme.
		// Backup is hidden here in select mode but is used in the backup test, where select mode
		// is off.
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_sms);
		assertEquals("smsto", shadowOf(main).getNextStartedActivity().getData().getScheme());
		main.findViewById(R.id.main_more).performClick();
		View more = more(main);
		assertEquals(View.GONE, more.findViewById(R.id.main_more_backup).getVisibility());
		clickIn(more, R.id.main_more_email);
		assertEquals("mailto", shadowOf(main).getNextStartedActivity().getData().getScheme());

		// The group menu hands both selected ids to AGroup in the bizIds extra.
		main.findViewById(R.id.bcr_menu_group).performClick();
		Intent group = shadowOf(main).getNextStartedActivity();
		assertEquals(AGroup.class.getName(), group.getComponent().getClassName());
		assertEquals(2, group.getStringArrayListExtra("bizIds").size());

		// A second press of select-all clears the selection. The edit item then only toasts and
		// starts nothing.
		main.findViewById(R.id.bcr_menu_all).performClick();
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_edit);
		assertEquals(main.getString(R.string.main_bizcard_unselected), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void createsRenamesAndDeletesGroups() throws Exception {
		AMain main = start();
		// The last row of the group list is the add-group entry, and tapping it opens the naming
		// dialog.
		tapRow(main.groupList, main.cardSet.size() - 1);
		Dialog create = ShadowAlertDialog.getLatestAlertDialog();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.main_group_name_null), ShadowToast.getTextOfLatestToast());
		// The dialog must stay attached after a refused name so it can be corrected. It detaches
		// only once a new name is accepted.
		assertTrue(create.getWindow().getDecorView().isAttachedToWindow());
		main.groupNameEdit.setText("常用");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.main_group_name_exists), ShadowToast.getTextOfLatestToast());
		main.groupNameEdit.setText("客户");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(create.getWindow().getDecorView().isAttachedToWindow());
		assertTrue(db.hasGroupNamed("客户"));

		// The first tap selects the new group, and a second tap on the selected group opens its
		// options popup.
		tapGroup(main, "客户");
		tapGroup(main, "客户");
		assertTrue(main.groupOptionsPopup.isShowing());
		((android.view.ViewGroup) main.renameOption).getChildAt(0).performClick();
		// The rename dialog starts filled with the current name.
		assertEquals("客户", main.renameEdit.getText().toString());
		main.renameEdit.setText("");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.main_group_name_null), ShadowToast.getTextOfLatestToast());
		main.renameEdit.setText("VIP");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.hasGroupNamed("VIP"));
		assertTrue(groupNames(main).contains("VIP"));
		// After the rename the group stays selected, and the hint names it with its zero cards.
		assertEquals(main.getString(R.string.main_search_edit_hit, "VIP", 0), main.searchEdit.getHint().toString());

		// VIP is still selected, so one tap reopens the options popup for delete.
		tapGroup(main, "VIP");
		((android.view.ViewGroup) main.deleteOption).getChildAt(0).performClick();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(db.hasGroupNamed("VIP"));
		assertFalse(groupNames(main).contains("VIP"));
		// Deleting the selected group falls back to 全部. The hint then counts the cards shown
		// there.
		assertEquals("全部", main.cardSet.getSelectedName());
		assertEquals(main.getString(R.string.main_search_edit_hit, "全部", main.displayCards.size()), main.searchEdit.getHint().toString());
	}

	@Test
	public void backsUpRestoresAndRefusesABrokenBackup() throws Exception {
		long zhang = TestData.storeCard("1", "张三");
		AMain main = start();
		main.findViewById(R.id.main_more).performClick();
		// Backup finishes on another thread and reports through a toast holding the archive path.
		// The path is cut from the toast starting at the external storage prefix.
		clickIn(more(main), R.id.main_more_backup);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		String toast = ShadowToast.getTextOfLatestToast();
		String bak = toast.substring(toast.indexOf(App.externalStoragePath));
		assertTrue(bak.endsWith(".bak") && new File(bak).exists());

		// The data is changed after the backup so the restore has something to undo: the first
		// card goes and another card comes.
		db.deleteCard(zhang);
		TestData.storeCard("1", "李四");
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_restore);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(AFileBrowser.class.getName(), browse.getComponent().getClassName());
		// The file browser's result is fed back as though the backup had been picked. Restore then
		// replaces the cards with the backed-up set, leaving only the first card.
		shadowOf(main).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("file_path", bak));
		await(() -> main.getString(R.string.backup_import_success_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("张三"), names(main));

		// a file that is no zip restores nothing, not the backup extracted before
		File junk = new File(App.externalStoragePath, "junk.bak");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write("junk".getBytes("UTF-8"));
		}
		// Another card is added, so the count of 2 below is 张三 from the earlier restore plus this
		// one, and it would change if any restore took place.
		TestData.storeCard("1", "王五");
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_restore);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("file_path", junk.getPath()));
		await(() -> main.getString(R.string.backup_import_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, db.listCards(1).size());
	}

	@Test
	public void importsCsvAndRefusesOtherFiles() throws Exception {
		long zhang = TestData.storeCard("1", "张三");
		AMain main = start();
		// The CSV is made with the app's own exporter from all cards. The card is then deleted so
		// the import must bring it back.
		CardList all = db.listCards(1);
		all.checkAll();
		File csv = new File(App.externalStoragePath, all.exportCsv(main, 2));
		db.deleteCard(zhang);
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_import);
		// The import item first shows a confirm dialog. Only after it does the file browser open,
		// limited to the csv suffix.
		clickButton(AlertDialog.BUTTON_POSITIVE);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals("csv", browse.getStringArrayExtra("suffix")[0]);
		shadowOf(main).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("file_path", csv.getPath()));
		// Import finishes on another thread, so the test waits for the list size instead of
		// reading it early.
		await(() -> names(main).size() == 1);
		assertEquals(Arrays.asList("张三"), names(main));

		// This file has the right suffix but not the expected content, and it must be refused with
		// the CSV error toast.
		File other = new File(App.externalStoragePath, "other.csv");
		try (FileOutputStream out = new FileOutputStream(other)) {
			out.write("hello\n".getBytes("UTF-8"));
		}
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_import);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("file_path", other.getPath()));
		await(() -> main.getString(R.string.bizcard_export_csv_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void menuOpensTheOtherScreens() throws Exception {
		AMain main = start();
		int[] menu = { R.id.bcr_menu_gallery, R.id.bcr_menu_image, R.id.main_mycard, R.id.bcr_menu_setting, R.id.bcr_menu_about };
		Class<?>[] screens = { AGallery.class, ACamera.class, AMyCard.class, ASetting.class, AAbout.class };
		for (int i = 0; i < menu.length; i++) {
			(menu[i] == R.id.main_mycard ? main.myCardView : main.findViewById(menu[i])).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		Settings.setSysCamera(true);
		// A content provider is registered under the media authority before the system-camera
		// capture.
		Robolectric.setupContentProvider(MediaScanProvider.class, "media");
		main.findViewById(R.id.bcr_menu_image).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The output file is created before the camera app runs, under the name held in imageName.
		// That same name is what the recognition screen receives.
		assertTrue(new File(App.getPlateNumberImagePath(main.imageName)).exists());
		// A RESULT_OK with no data is enough, since the screen goes on from its own imageName.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent recognize = shadowOf(main).getNextStartedActivity();
		assertEquals(ARecognize.class.getName(), recognize.getComponent().getClassName());
		assertEquals(Arrays.asList(main.imageName), recognize.getStringArrayListExtra("imagesName"));
		assertEquals(1, recognize.getIntExtra("recoType", 0));
		// Reset so the rest of the run sees the camera setting off, as setUp also sets it.
		Settings.setSysCamera(false);
	}

	/**
	 * The column name is joined into the SQL text while the value and the id are bound. The
	 * database is closed once the update is done.
	 */
	private void setColumn(String column, String value, long id) {
		db.getWritableDatabase().execSQL("UPDATE t_bizcard SET " + column + " = ? WHERE _ID = ?", new Object[] { value, id });
		db.close();
	}

	/** The "more" popup's content, shown by the main_more button. */
	private static View more(AMain main) {
		assertTrue(main.morePopup.isShowing());
		return main.morePopup.getContentView();
	}

	/**
	 * Builds the row view at an adapter position, headers included, without the list being laid
	 * out.
	 */
	private static View row(AMain main, int position) {
		return main.bizcardList.getAdapter().getView(position, null, main.bizcardList);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Rows without a main_bizcard_name view, such as the my-card header, are skipped, so the
	 * result holds card names only.
	 */
	private static List<String> names(AMain main) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = main.bizcardList.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView name = adapter.getView(i, null, main.bizcardList).findViewById(R.id.main_bizcard_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static List<String> groupNames(AMain main) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < main.cardSet.size(); i++) {
			names.add(main.cardSet.get(i).name);
		}
		return names;
	}

	/**
	 * Invokes the list's item click with a freshly built row, then drains the looper so dialogs
	 * and list updates from the click are in place.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	private static void tapGroup(AMain main, String name) {
		tapRow(main.groupList, groupNames(main).indexOf(name));
	}

	/**
	 * names() leaves header rows out, so the header count is added back to reach the adapter
	 * position.
	 */
	private static int cardPosition(AMain main, String name) {
		return names(main).indexOf(name) + main.bizcardList.getHeaderViewsCount();
	}

	private static void tapCard(AMain main, String name) {
		tapRow(main.bizcardList, cardPosition(main, name));
	}

	/**
	 * Calls the long-click listener directly with the built row instead of simulating a touch.
	 */
	private static void longPressCard(AMain main, String name) {
		int position = cardPosition(main, name);
		main.bizcardList.getOnItemLongClickListener().onItemLongClick(main.bizcardList, row(main, position), position, 0);
	}

	private static void sortBy(AMain main, int item) {
		main.findViewById(R.id.main_more).performClick();
		clickIn(more(main), R.id.main_more_sort);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void clickIn(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/**
	 * Export files are recognised by their contacts prefix and .csv suffix in the external storage
	 * folder.
	 */
	private static File[] csvFiles() {
		return new File(App.externalStoragePath).listFiles((dir, name) -> name.startsWith("contacts") && name.endsWith(".csv"));
	}

	private static String text(File file) throws Exception {
		// The whole file is read and decoded as GBK.
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "GBK");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, at most 10 s, for a task thread's result to reach the screen. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 25 ms make the 10 s limit. Each round drains the main looper so results
		// posted from worker threads get handled.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		// Checked once more after the loop so a timeout fails the test instead of passing
		// silently.
		assertTrue(done.getAsBoolean());
	}
}
