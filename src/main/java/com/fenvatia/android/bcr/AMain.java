/*
 * Keeps the cards of the selected group in displayCards and the groups in cardSet, both read from
 * BizCardDatabase, and draws them through BizcardAdapter and GroupAdapter. Clicks from the screen,
 * the more popup, the card popup and the group options popup all go to one MainMenuClickListener,
 * and most actions open numbered dialogs built in onCreateDialog. Import, export, backup and
 * restore run on a worker thread: the caller sets taskType (and filePath for imports) and shows
 * the matching progress dialog, then run() removes it and posts the outcome to MainHandler.
 * Results from other screens call reload, which rereads the groups, keeps the selection and
 * applies the search text again.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FieldAdapter;
import com.fenvatia.android.bcr.camera.FileCopier;
import com.fenvatia.android.bcr.camera.ZipArchiver;
import com.fenvatia.android.bcr.relation.CardList;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.GroupList;
import com.fenvatia.android.bcr.relation.PinyinList;
import com.fenvatia.android.bcr.views.OptionButton;

import mellerel.plate.number.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The main screen: the cards of the chosen group, search, sort, select mode and the menus that open
 * every other screen. Long tasks run on a thread through run() and report to MainHandler.
 */
public class AMain extends ActivityBCR implements Runnable {
	/**
	 * Views in the main layout that get the shared menu listener in onCreate.
	 */
	private static final int[] MENU_IDS = { R.id.bcr_menu_gallery, R.id.bcr_menu_image, R.id.bcr_menu_management,
			R.id.bcr_menu_setting, R.id.bcr_menu_about, R.id.bcr_menu_all, R.id.bcr_menu_group, R.id.bcr_menu_delete,
			R.id.bcr_menu_export, R.id.bcr_menu_share, R.id.main_corp_icon, R.id.main_more, R.id.main_search_edit,
			R.id.main_search_edit_func };
	/**
	 * Items of the more popup; toggleMorePopup shows the last three only in select mode and the
	 * others only outside it.
	 */
	private static final int[] MORE_IDS = { R.id.main_more_sort, R.id.main_more_export, R.id.main_more_import,
			R.id.main_more_backup, R.id.main_more_restore, R.id.main_more_edit, R.id.main_more_sms, R.id.main_more_email };
	/**
	 * Items of the card popup; the edit button and the icon also carry the card id as their tag.
	 */
	private static final int[] POPUP_IDS = { R.id.main_bizcard_popup_btn_tel, R.id.main_bizcard_popup_btn_sms,
			R.id.main_bizcard_popup_btn_email, R.id.main_bizcard_popup_btn_web, R.id.main_bizcard_popup_btn_address,
			R.id.main_bizcard_popup_btn_edit, R.id.main_bizcard_icon };

	/**
	 * The cards now shown, after the group filter and the search; loadCards and searchCards
	 * replace the whole list.
	 */
	CardList displayCards;
	GroupList cardSet;
	BizcardAdapter bizcardAdapter;
	GroupAdapter groupAdapter;
	ListView bizcardList;
	ListView groupList;
	View myCardView;
	/**
	 * Stays false until the card adapter is set, so loadCards adds the "my card" header only on
	 * the first load, once and before setAdapter.
	 */
	boolean bizcardListReady = false;
	boolean editMode = false;
	boolean flingDetected = false;
	GestureDetector gestureDetector;
	/**
	 * Row of the group list that the rename dialog reads in onPrepareDialog; -1 until a group is
	 * picked.
	 */
	int selectedPosition = -1;
	int sortType;
	/**
	 * Chooses run()'s work and is also its message's what, unless the case changes it.
	 */
	int taskType;
	String imageName;
	int popupYOffset;
	EditText searchEdit;
	ImageView searchFuncButton;
	EditText groupNameEdit;
	EditText renameEdit;
	View titleView;
	PopupWindow bizcardPopup;
	PopupWindow groupOptionsPopup;
	PopupWindow sortPopup;
	TextView sortText;
	OptionButton bulkSmsOption;
	OptionButton renameOption;
	OptionButton deleteOption;
	Handler popupHandler = new Handler();
	DismissSortOverlayTask hideSortOverlayTask = new DismissSortOverlayTask(this);

	PopupWindow morePopup;
	private ContactCard popupCard;
	private String filePath;
	private MainHandler mainHandler;

	/** Hides the keyboard of a group name dialog and keeps the dialog open past its button's own dismiss. */
	static void hideSoftInput(DialogInterface dialog) {
		// The focused view gives the window token to hide the keyboard from; with no focus, only
		// the dialog flag changes.
		View focus = ((Dialog) dialog).getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) ((Dialog) dialog).getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		// Marking the dialog as not showing makes the dismiss that follows the button click skip
		// this dialog.
		setShowing(dialog, false);
	}

	/** Closes a dialog that hideSoftInput kept open. */
	static void closeDialog(DialogInterface dialog) {
		// The flag is set back to true first, because a dialog marked as not showing is not
		// dismissed.
		setShowing(dialog, true);
		dialog.dismiss();
	}

	private static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			// Writes Dialog's private mShowing field through reflection; any failure is logged and
			// otherwise ignored.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			LogHelper.logError("", e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_main);
		// The stored sort type, 4 when none was saved.
		sortType = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("bcr_main_sort_type", 4);
		mainHandler = new MainHandler(this);
		gestureDetector = new GestureDetector(this, new MainFlingListener(this));
		MainMenuClickListener menuListener = new MainMenuClickListener(this);

		titleView = findViewById(R.id.main_title);
		searchEdit = (EditText) findViewById(R.id.main_search_edit);
		searchFuncButton = (ImageView) findViewById(R.id.main_search_edit_func);
		bizcardList = (ListView) findViewById(R.id.main_bizcard_list);
		groupList = (ListView) findViewById(R.id.main_group_list);
		// Inflated against the list without attaching it, so it gets the list's layout parameters
		// and can be added as a header later.
		myCardView = getLayoutInflater().inflate(R.layout.bcr_main_mycard, bizcardList, false);
		myCardView.setOnClickListener(menuListener);
		for (int id : MENU_IDS) {
			findViewById(id).setOnClickListener(menuListener);
		}

		View moreView = getLayoutInflater().inflate(R.layout.bcr_main_more, null);
		for (int id : MORE_IDS) {
			moreView.findViewById(id).setOnClickListener(menuListener);
		}
		morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View popupView = getLayoutInflater().inflate(R.layout.bcr_main_bizcard_popup, null);
		for (int id : POPUP_IDS) {
			popupView.findViewById(id).setOnClickListener(menuListener);
		}
		bizcardPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The group options popup is built in code: three option rows stacked in a vertical
		// layout.
		LinearLayout options = new LinearLayout(this);
		options.setOrientation(LinearLayout.VERTICAL);
		options.setBackgroundResource(R.color.main_popup_background);
		bulkSmsOption = addOption(options, R.id.main_group_bulk_sms, R.string.main_group_bulk_sms, menuListener);
		renameOption = addOption(options, R.id.main_group_rename, R.string.main_group_rename, menuListener);
		deleteOption = addOption(options, R.id.main_group_delete, R.string.main_group_delete, menuListener);
		groupOptionsPopup = new PopupWindow(options, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		groupOptionsPopup.setOnDismissListener(new PopupDismissListener(this));
		sortText = new TextView(this);
		sortText.setTextSize(32);
		sortText.setBackgroundResource(R.color.main_popup_background);
		sortPopup = new PopupWindow(sortText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// loadCards runs before the adapter is set and before bizcardListReady turns true, so for
		// group 0 the header goes in before setAdapter.
		cardSet = BizCardDatabase.getInstance(this).listGroups();
		loadCards(cardSet.getSelectedId(), sortType);
		bizcardAdapter = new BizcardAdapter(this, this);
		groupAdapter = new GroupAdapter(this, this);
		bizcardList.setAdapter(bizcardAdapter);
		bizcardListReady = true;
		groupList.setAdapter(groupAdapter);
		MainListItemClickListener itemListener = new MainListItemClickListener(this);
		bizcardList.setOnItemClickListener(itemListener);
		groupList.setOnItemClickListener(itemListener);
		bizcardList.setOnItemLongClickListener(new MainListItemLongClickListener(this));
		bizcardList.setOnScrollListener(new SortOverlayScrollListener(this));
		bizcardList.setOnTouchListener(new ListTouchListener(this));
		groupList.setOnTouchListener(new MainTouchListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnKeyListener(new HideOnKeyListener(this));
		showHint();
	}

	/**
	 * Adds one option row to parent in order and returns it, so its field can reach the row later.
	 */
	private OptionButton addOption(LinearLayout parent, int id, int title, View.OnClickListener listener) {
		OptionButton option = new OptionButton(this);
		option.setId(id);
		option.setTitle(title);
		option.setOnClickListener(listener);
		parent.addView(option);
		return option;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		bizcardList.getLocationOnScreen(location);
		// Screen Y of the card list's top, read again on each focus change, once the layout has
		// been placed.
		popupYOffset = location[1];
	}

	void clearFlingDetected() {
		flingDetected = false;
	}

	void dismissPopups() {
		if (morePopup.isShowing()) {
			morePopup.dismiss();
		}
		if (bizcardPopup.isShowing()) {
			bizcardPopup.dismiss();
		}
		if (groupOptionsPopup.isShowing()) {
			groupOptionsPopup.dismiss();
		}
	}

	/** Normal mode offers sort, export, import, backup and restore; select mode edit, SMS and mail. */
	void toggleMorePopup() {
		if (morePopup.isShowing()) {
			morePopup.dismiss();
			return;
		}
		// Other popups are closed first, so only the more popup is open.
		dismissPopups();
		View view = morePopup.getContentView();
		for (int id : MORE_IDS) {
			// selectOnly must equal editMode for an item to show: outside select mode, sort,
			// export, import, backup and restore show and edit, SMS and mail hide.
			boolean selectOnly = id == R.id.main_more_edit || id == R.id.main_more_sms || id == R.id.main_more_email;
			view.findViewById(id).setVisibility(selectOnly == editMode ? View.VISIBLE : View.GONE);
		}
		morePopup.showAsDropDown(findViewById(R.id.main_more));
	}

	/** Fills the card popup for the card at this position: its id, and the actions its fields allow. */
	void bizcardPopupSet(int position) {
		// Dialogs 9 to 13 are removed, so the next showDialog builds them from this card's fields
		// instead of reusing those built for an earlier card.
		popupCard = displayCards.get(position);
		View view = bizcardPopup.getContentView();
		for (int id = 9; id <= 13; id++) {
			removeDialog(id);
		}
		view.findViewById(R.id.main_bizcard_popup_btn_edit).setTag(popupCard.contactId);
		view.findViewById(R.id.main_bizcard_icon).setTag(popupCard.contactId);
	}

	/** The fields that dialogs 9 to 13 (tel, SMS, mail, web, address) list: field types 2 to 6. */
	private PinyinList popupFields(int id) {
		// Only ids 9 to 13 reach here; any id other than 9 to 12 gives the address list.
		switch (id) {
			case 9:
				return popupCard.callFields;
			case 10:
				return popupCard.smsFields;
			case 11:
				return popupCard.mailFields;
			case 12:
				return popupCard.webFields;
			default:
				return popupCard.mapFields;
		}
	}

	/** Group 0 is all cards, with the "my card" header; 1 ungrouped; 3 the recent ones; others by link. */
	void loadCards(int group, int sort) {
		// Group 2 has no case here, so it goes to listCardsInGroup like any other group.
		BizCardDatabase db = BizCardDatabase.getInstance(this);
		switch (group) {
			case 0:
				displayCards = db.listCards(sort);
				// The header is added only before the list is ready, so later loads of group 0 do
				// not add it again.
				if (!bizcardListReady) {
					bizcardList.addHeaderView(myCardView, null, false);
				}
				break;
			case 1:
				displayCards = db.listUngroupedCards(sort);
				break;
			case 3:
				displayCards = db.listRecentCards(sort);
				break;
			default:
				displayCards = db.listCardsInGroup(group, sort);
				break;
		}
	}

	/** Reloads the current group's cards and keeps those whose names, numbers or pinyin hold the key. */
	void searchCards(String key) {
		// Each search starts again from the whole group, so a shorter key widens the results
		// again.
		loadCards(cardSet.getSelectedId(), sortType);
		// An empty key keeps every card.
		if (!"".equals(key)) {
			CardList found = new CardList();
			for (ContactCard card : displayCards) {
				// Both sides are lower-cased with Locale.ROOT, so a key "AN" matches "an"; a card
				// with a null filterString never matches.
				if (card.filterString != null
						&& card.filterString.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
					found.add(card);
				}
			}
			displayCards = found;
		}
		bizcardAdapter.notifyDataSetChanged();
		showHint();
	}

	/** Reads groups and cards again after another screen or a task changed them. */
	void reload() {
		// The selected id is kept before the groups are reread; if that group is gone, no index is
		// selected here and cardSet keeps the selection listGroups made.
		long groupId = cardSet.getSelectedId();
		cardSet = BizCardDatabase.getInstance(this).listGroups();
		for (int i = 0; i < cardSet.size(); i++) {
			if (cardSet.get(i).groupId == groupId) {
				cardSet.selectIndex(i);
			}
		}
		groupAdapter.notifyDataSetChanged();
		// The current search text is applied again to the reloaded cards.
		searchCards(searchEdit.getText().toString());
	}

	/**
	 * Entering select mode unchecks all cards and checks the long-pressed position; leaving only
	 * unchecks them. The two menu bars swap, and the hint switches to the checked count.
	 */
	void setEditMode(boolean edit, int position) {
		editMode = edit;
		displayCards.uncheckAll();
		if (edit) {
			displayCards.setChecked(position, true);
		}
		findViewById(R.id.main_menu_normal).setVisibility(edit ? View.GONE : View.VISIBLE);
		findViewById(R.id.main_menu_edit).setVisibility(edit ? View.VISIBLE : View.GONE);
		bizcardAdapter.notifyDataSetChanged();
		showHint();
	}

	void showHint() {
		if (editMode) {
			searchEdit.setHint(getString(R.string.main_search_edit_hit_b, displayCards.checkedCount));
		} else {
			searchEdit.setHint(getString(R.string.main_search_edit_hit, cardSet.getSelectedName(), displayCards.size()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101, 102 and 109 always reload; 106 reloads only on RESULT_OK.
		switch (requestCode) {
			case 101:
			case 102:
			case 109:
				reload();
				break;
			case 106:
				if (resultCode == RESULT_OK) {
					reload();
				}
				break;
			case 107:
			case 108:
				// 107 imports a CSV (task 6, dialog 18) and 108 restores a backup (task 8, dialog
				// 20); when no file path comes back, nothing starts.
				if (data != null && data.getStringExtra("file_path") != null) {
					filePath = data.getStringExtra("file_path");
					taskType = requestCode == 107 ? 6 : 8;
					showDialog(requestCode == 107 ? 18 : 20);
					new Thread(this).start();
				}
				break;
			// The image named in imageName goes to ARecognize with recoType 1, and its result
			// comes back as 102, which reloads.
			case 112:
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent(this, ARecognize.class);
					ArrayList<String> imagesName = new ArrayList<String>();
					imagesName.add(imageName);
					intent.putExtra("imagesName", imagesName);
					intent.putExtra("recoType", 1);
					startActivityForResult(intent, 102);
				}
				break;
		}
	}

	/** The task chosen by taskType; its progress dialog closes and MainHandler gets the result. */
	@Override
	public void run() {
		// arg1 starts at 1, success, and cases that can fail set it to 0. progress is the dialog
		// to remove: 18 by default, 20 for backup and restore, 23 for the mail CSV.
		Message msg = mainHandler.obtainMessage(taskType, 1, 0);
		int progress = 18;
		switch (taskType) {
			case 4:
			case 10:
				// Tasks 4 and 10 share this code, passing mode 1 or 2; like 5 and 11 they report
				// with what 2.
				displayCards.prepareContacts(this, taskType == 4 ? 1 : 2);
				msg.what = 2;
				break;
			case 5:
			case 11:
				// A null file path means the export failed, so arg1 becomes 0.
				msg.arg1 = displayCards.exportCsv(this, taskType == 5 ? 1 : 2) == null ? 0 : 1;
				msg.what = 2;
				break;
			case 6: {
				// A null parse sets arg1 to 0 and inserts nothing; otherwise all parsed cards are
				// inserted.
				CardList cards = ContactCard.parseCsv(filePath);
				if (cards == null) {
					msg.arg1 = 0;
				} else {
					BizCardDatabase.getInstance(this).insertCards(cards);
				}
				break;
			}
			case 7: {
				progress = 20;
				// The name carries the time to the second, so backups made in different seconds
				// get different files.
				String name = "bcr" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".bak";
				ZipArchiver archiver = new ZipArchiver(name);
				archiver.addFile(getDatabasePath("bcr.db2"));
				msg.arg1 = archiver.zip() ? 1 : 0;
				// obj carries the full archive path under ZipArchiver.rootDir for the handler.
				msg.obj = ZipArchiver.rootDir + File.separator + name;
				break;
			}
			case 8:
				progress = 20;
				// The backup is unpacked and the database is then copied in; only the copy's
				// result sets arg1.
				ZipArchiver.unzipFile(filePath);
				msg.arg1 = FileCopier.copyDatabase(this) ? 1 : 0;
				break;
			case 9:
				progress = 23;
				// obj holds the exported CSV path, null on failure, while arg1 stays 1.
				msg.obj = displayCards.exportCsv(this, 2);
				break;
		}
		// The progress dialog is removed, not only dismissed, so it is built fresh the next time.
		removeDialog(progress);
		mainHandler.sendMessage(msg);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				// A new EditText is made each time the dialog is built; onPrepareDialog empties it
				// on every show.
				groupNameEdit = new EditText(this);
				groupNameEdit.setSingleLine();
				return new AlertDialog.Builder(this).setTitle(R.string.main_group_create).setView(groupNameEdit)
						.setPositiveButton(R.string.main_ok, new MainCreateGroupListener(this))
						.setNegativeButton(R.string.main_cancel, new MainDismissListener(this)).create();
			case 2:
				renameEdit = new EditText(this);
				renameEdit.setSingleLine();
				return new AlertDialog.Builder(this).setTitle(R.string.main_group_rename).setView(renameEdit)
						.setPositiveButton(R.string.main_ok, new MainRenameGroupListener(this))
						.setNegativeButton(R.string.main_cancel, new MainDismissDialogListener(this)).create();
			case 3:
				return new AlertDialog.Builder(this).setTitle(R.string.main_group_delete)
						.setMessage(R.string.main_group_delete_confirm)
						.setPositiveButton(R.string.main_ok, new MainDeleteGroupListener(this))
						.setNegativeButton(R.string.main_cancel, new MainHideDialogListener(this)).create();
			case 5:
				return new AlertDialog.Builder(this).setMessage(R.string.main_export_done)
						.setPositiveButton(R.string.main_ok, new MainEmptyClickListener(this)).create();
			case 9:
			case 10:
			case 11:
			case 12:
			case 13: {
				// The field type is id-8 and the title index id-9; for example, dialog 11 lists
				// mailFields as type 3 under the third title.
				FieldAdapter adapter = new FieldAdapter(this, popupFields(id), id - 8);
				adapter.setListener(new DialogDismissListener(this));
				return new AlertDialog.Builder(this).setTitle(getResources().getStringArray(R.array.main_field_dialogs)[id - 9])
						.setAdapter(adapter, null).create();
			}
			case 14:
				return new AlertDialog.Builder(this).setMessage(R.string.main_delete_confirm)
						.setPositiveButton(R.string.main_ok, new MainDeleteCardsListener(this))
						.setNegativeButton(R.string.main_cancel, new MainEmptyClickListener(this)).create();
			case 15:
				return new AlertDialog.Builder(this).setTitle(R.string.main_export_all)
						.setItems(R.array.main_export_items, new MainExportAllListener(this)).create();
			case 16:
				return new AlertDialog.Builder(this).setMessage(R.string.main_import_csv_tip)
						.setPositiveButton(R.string.main_ok, new ImportCsvListener(this))
						.setNegativeButton(R.string.main_cancel, new MainEmptyClickListener(this)).create();
			case 17:
				return new AlertDialog.Builder(this).setTitle(R.string.main_share)
						.setItems(R.array.main_share_items, new ShareChoiceListener(this)).create();
			case 18:
			case 20:
			case 23: {
				// One progress dialog serves three ids: 18 for cards, 20 for backup and 23 for
				// mail.
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage(getString(id == 18 ? R.string.main_progress_cards
						: id == 20 ? R.string.main_progress_backup : R.string.main_progress_mail));
				dialog.setCancelable(false);
				return dialog;
			}
			case 22:
				// The checked row is (sortType-1)/2, so types 1 and 2 check row 0 and types 3 and
				// 4 check row 1.
				return new AlertDialog.Builder(this).setTitle(R.string.main_sort)
						.setSingleChoiceItems(R.array.main_sort_items, (sortType - 1) / 2, new SortTypeListener(this))
						.create();
			case 24:
				return new AlertDialog.Builder(this).setTitle(R.string.main_export_selected)
						.setItems(R.array.main_export_items, new MainExportSelectedListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs on every show after the dialog has been built once: it empties the new group name,
		// or fills the rename box with the group at selectedPosition.
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case 1:
				groupNameEdit.setText("");
				break;
			case 2:
				renameEdit.setText(cardSet.get(selectedPosition).name);
				break;
		}
	}
}
