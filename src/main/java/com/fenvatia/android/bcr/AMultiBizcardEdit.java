/*
 * Edits a batch of scanned business cards one at a time: onCreate takes the card ids and image
 * names from the launching intent, and showCurrent loads the card at index from BizCardDatabase
 * into the field list. bizIds, imagesNames and checkedStates are parallel lists sharing index,
 * checkedStates marks cards the user saved, and dirty marks a shown card whose changes are not yet
 * written. Moving to another card, saving or saving all writes a dirty card first, refusing when a
 * required full name is missing. Export to contacts runs on a worker thread through run(),
 * selected by mode. Leaving through back or cancel drops the cards never saved.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.CameraPrefs;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.relation.BizcardGroupLink;
import com.fenvatia.android.bcr.relation.LinkList;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.relation.GroupItem;
import com.fenvatia.android.bcr.relation.GroupList;
import com.fenvatia.android.bcr.relation.PinyinList;
import com.fenvatia.android.bcr.views.FieldListView;
import com.fenvatia.android.bcr.views.FieldTypeView;
import com.fenvatia.android.bcr.views.OnItemSelectListener;
import com.fenvatia.android.bcr.views.SaveInSetView;

import mellerel.plate.number.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helper listener and handler classes are built with this activity and call back into its
 * package-private fields and static methods, so those members form the shared state between them.
 */
public class AMultiBizcardEdit extends ActivityBCR implements Runnable {

    private static final String TAG = "AMultiBizcardEdit";
    private static final String BIZCARD_LIST = "bizIds";
    private static final String CURRENT_BIZCARD_INDEX = "bizIndex";
    private static final String IMAGE_NAME_LIST = "imagesName";
    private static final String CHECKED_STATES = "checkedStates";

    /**
     * Work selector read by run(); callers set it before starting the worker thread, and run()
     * puts it back to 0 before doing the work.
     */
    int mode = 0;
    private static final int SAVE_MODE = 1;
    private static final int SAVETOCONTACTS_MODE = 2;
    private static final int SAVETOCONTACTS_ALL_MODE = 3;

    /**
     * Ids passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_ADD_FIELD = 1;
    private static final int DIALOG_CHANGE_FIELD = 2;
    private static final int DIALOG_CANCEL = 3;
    private static final int DIALOG_SAVETOCONTACTS = 4;
    private static final int DIALOG_DELETE = 5;
    private static final int DIALOG_DELETEALL = 6;
    private static final int DIALOG_SAVEIN = 8;
    private static final int DIALOG_SAVELIMIT = 9;

    /**
     * imagesNames, bizIds and checkedStates hold one entry per card at the same position;
     * deleteCurrent removes from all three at index so they stay aligned.
     */
    ArrayList imagesNames;
    ArrayList bizIds;
    ArrayList checkedStates;
    /**
     * Group ids the current card belongs to, loaded in showCurrent and replaced by the user's
     * choice in applySaveIn.
     */
    ArrayList linkedIds;
    private ArrayList saveInSources;

    private Button previousButton;
    private Button nextButton;
    private TextView indicatorView;
    ImageView focusedImageView;
    Button saveInButton;
    FieldListView fieldList;
    private TextView addFieldView;

    private Button saveButton;
    private Button saveAllButton;
    private ImageButton imageButton;
    private Button deleteButton;
    private Button deleteAllButton;

    SaveInSetView saveInSetView;
    private FieldTypeView addFieldTypeView;
    private FieldTypeView changeFieldTypeView;

    private String fieldItems[];

    private GroupList saveInItems;
    private GroupList groupList;

    // Logic related
    ContactCard currentBizcard;
    BizcardEditAdapter fieldAdapter;
    /**
     * Position of the shown card in bizIds; it is kept between 0 and bizIds.size() - 1 by the
     * navigation and delete methods.
     */
    int index = 0;
    /**
     * True while the shown card has changes not yet written to the database; showCurrent also sets
     * it for cards whose validFlag is 0.
     */
    boolean dirty = false;
    int pendingIndex = -1;
    /**
     * Set by saveAllCards to the position of the first card without a value, or -1 when none is
     * found.
     */
    int invalidIndex = -1;

    private Handler handler = new SaveSuccessHandler(this);

    /**
     * Entry point of the worker thread started by saveCurrentCard and saveAllCards; it does the
     * slow export off the UI thread and then dismisses the progress dialog shown before the thread
     * was started.
     */
    @Override
    public void run() {
        switch (mode) {
        case SAVE_MODE:
            mode = 0;
            if (currentBizcard != null) {
                if (currentBizcard.imagePath != null) {
                    FileUtil.generateThumbnails(currentBizcard.imagePath);
                }
            }
            break;
        case SAVETOCONTACTS_MODE:
            mode = 0;
            // Only cards that have an image path are exported.
            if (currentBizcard != null) {
                if (currentBizcard.imagePath != null) {
                    currentBizcard.saveToContacts(this);
                }
            }
            dismissDialog(DIALOG_SAVETOCONTACTS);
            // The message code tells the handler which save finished: 2 for a single card, 3 for
            // all cards.
            handler.sendEmptyMessage(2);
            break;
        case SAVETOCONTACTS_ALL_MODE:
            mode = 0;
            // Each card is loaded fresh from the database by id, so currentBizcard ends up holding
            // the last card in bizIds.
            Iterator<String> ir = bizIds.iterator();
            String cardId;
            while (ir.hasNext()) {
                cardId = ir.next();
                currentBizcard = BizCardDatabase.getInstance(this)
                        .getCard(cardId);
                if (currentBizcard != null) {
                    if (currentBizcard.imagePath != null) {
                        currentBizcard.saveToContacts(this);

                    }
                }
            }
            dismissDialog(DIALOG_SAVETOCONTACTS);
            handler.sendEmptyMessage(3);
            // The activity closes after exporting all cards, because the whole batch is done.
            finish();
            break;
        default:
            break;
        }
    }

    View.OnClickListener clickListener = new EditorClickListener(this);

    /**
     * Process checked events.
     * 
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(
            this);

    TextWatcher textWatcher = new EditTextWatcher(this);

    View.OnFocusChangeListener focusListener = new FieldFocusListener(this);

    /**
     * Process FieldTypeList item selection.
     * 
     */
    private OnItemSelectListener fieldTypeListener = new FieldPickListener(
            this);

    /**
     * Linear scan that returns the first entry whose type matches, or null when none matches or
     * the list is empty.
     */
    public static ContactItem findFieldEntry(PinyinList fields, int type) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).type == type) {
                return fields.get(i);
            }
        }
        return null;
    }


    /**
     * Writes the shown card as it is held in memory; callers reset dirty themselves after calling
     * it.
     */
    final void saveCurrent() {
        BizCardDatabase.getInstance(this).updateCard(currentBizcard);
    }

    /**
     * Steps back one card after writing any pending changes; on the first card it stays put and
     * reloads it. A card already marked saved in checkedStates must keep a full name, otherwise a
     * toast is shown and the move is cancelled, while an unsaved card is written without that
     * check.
     */
    static void showPrevious(AMultiBizcardEdit edit) {
        edit.fieldList.clearFocus();
        if (edit.dirty) {
            if ((Boolean) edit.checkedStates.get(edit.index) && !edit.currentBizcard.entries.hasFullName()) {
                Toast.makeText(edit, R.string.bizcard_edit_no_name,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            edit.saveCurrent();
            edit.dirty = false;
        }
        if (edit.index != 0) {
            edit.index--;
        }
        // Reloading from the database makes the view show what was just written.
        edit.showCurrent();
    }

    /**
     * Loads the card at index and refreshes every view that depends on it. Requires bizIds to be
     * non-empty, index in range, and the database to return a card for that id.
     */
    final void showCurrent() {
        currentBizcard = BizCardDatabase.getInstance(this).getCard(
                (String) bizIds.get(index));
        if (currentBizcard.validFlag == 0) {// a card not yet marked valid must be saved
            dirty = true;
        }
        // The adapter is created once and later only told its data changed; it reads the card
        // through the activity passed to it.
        if (fieldAdapter == null) {
            fieldAdapter = new BizcardEditAdapter(this, this);
            fieldList.setAdapter(fieldAdapter);
        } else {
            fieldAdapter.notifyDataSetChanged();
        }

        // The indicator is 1-based: with index 2 of five cards it gets the values 3 and 5.
        indicatorView.setText(getString(R.string.bizcard_edit_indicator,
                (index + 1), bizIds.size()));

        linkedIds = BizCardDatabase.getInstance(this).getGroupIdsForCard(
                currentBizcard.contactId);

        // All groups are loaded once and reused; only their selection is reset for each card from
        // linkedIds.
        if (groupList == null) {
            groupList = BizCardDatabase.getInstance(this)
                    .listGroupsWithDefaults();
        }
        groupList.selectByIds(linkedIds);

        focusedImageView.setImageBitmap(null);
        // The two save-in choices line up with the two source entries: the contacts item has a
        // null source and the in-app item has the group list as its source.
        saveInItems = new GroupList();
        saveInItems.add(new GroupItem(0, getString(R.string.bizcard_edit_in_contacts)));
        saveInItems.add(new GroupItem(getString(R.string.bizcard_edit_in_bcr)));

        saveInSources = new ArrayList();
        saveInSources.add(null);
        saveInSources.add(groupList);

        saveInSetView.setItems(saveInItems, saveInSources);

        // The button label shows the names of the checked choices, which change when the user
        // confirms the save-in dialog in applySaveIn.
        saveInButton.setText(saveInSetView.getCheckedNames());
    }

    /**
     * Mirror of showPrevious going forward; on the last card it stays and reloads the same card.
     */
    static void showNext(AMultiBizcardEdit edit) {
        edit.fieldList.clearFocus();
        if (edit.dirty) {
            if ((Boolean) edit.checkedStates.get(edit.index) && !edit.currentBizcard.entries.hasFullName()) {
                Toast.makeText(edit, R.string.bizcard_edit_no_name,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            edit.saveCurrent();
            edit.dirty = false;
        }
        if (edit.index != edit.bizIds.size() - 1) {
            edit.index++;
        }
        edit.showCurrent();
    }

    /**
     * Removes the shown card from the batch. Its database record is deleted only when the card was
     * never saved, so a saved card stays stored and only leaves this editor's lists.
     */
    final void deleteCurrent() {

        fieldList.clearFocus();
        if (!(Boolean) checkedStates.get(index)) {
            BizCardDatabase.getInstance(this).deleteCard(currentBizcard.contactId);
        }
        bizIds.remove(index);
        imagesNames.remove(index);
        checkedStates.remove(index);

        Toast.makeText(this, R.string.bizcard_edit_delete_success,
                Toast.LENGTH_SHORT).show();

        // Deleting the last remaining card ends the activity because nothing is left to show.
        if (bizIds.size() == 0) {
            finish();
        } else {
            // Deleting the last of three cards at index 2 leaves two cards, so index is clamped to
            // 1. Deleting one from the middle keeps index, which then points at the card that
            // followed it.
            if (index > (bizIds.size() - 1)) index = bizIds.size() - 1;
            showCurrent();
        }
    }

    /**
     * Saves the shown card under a running save counter kept in CameraPrefs: a count above 49,
     * that is 50 or more, shows the limit dialog instead of saving.
     */
    static void saveCurrentCard(AMultiBizcardEdit edit) {
        if (CameraPrefs.getCount(edit.getBaseContext()) > 49) {
            edit.showDialog(DIALOG_SAVELIMIT);
        } else {
            CameraPrefs.incrementCount(edit.getBaseContext());
            edit.fieldList.clearFocus();
            if (edit.dirty) {
                if (!edit.currentBizcard.entries.hasFullName()) {
                    Toast.makeText(edit, R.string.bizcard_edit_no_name,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Marking the card valid before writing means showCurrent will not mark it dirty
                // again when the card is shown later.
                edit.currentBizcard.validFlag = 1;
                edit.saveCurrent();
                edit.dirty = false;
            }
            // The card counts as saved even when nothing was dirty, so it survives
            // deleteUnsavedAndFinish and deleteCurrent.
            edit.checkedStates.set(edit.index, true);
            // The first save-in item is the contacts choice set up in showCurrent; picking it
            // starts the export thread with a progress dialog that run() dismisses.
            if (edit.saveInSetView.isFirstItemChecked()) {
                edit.showDialog(DIALOG_SAVETOCONTACTS);
                edit.mode = SAVETOCONTACTS_MODE;
                new Thread(edit).start();
            } else {
                Toast.makeText(edit, R.string.bizcard_edit_save_success,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes from the database the batch cards whose checkedStates entry is false, then closes
     * the activity.
     */
    final void deleteUnsavedAndFinish() {
        BizCardDatabase.getInstance(this).deleteUnchecked(bizIds, checkedStates);
        finish();
    }

    /**
     * Saves every card in the batch, then either exports them all to contacts on the worker thread
     * or closes. The shown card is written first, then each card is checked for an empty value and
     * the save counter is checked against the batch size.
     */
    static void saveAllCards(AMultiBizcardEdit edit) {
        edit.fieldList.clearFocus();
        if (edit.dirty) {
            if (!edit.currentBizcard.entries.hasFullName()) {
                Toast.makeText(edit, R.string.bizcard_edit_no_name,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            edit.saveCurrent();
            edit.invalidIndex = BizCardDatabase.getInstance(edit).indexOfFirstEmptyValue(edit.bizIds);
            if (edit.invalidIndex != -1) {
                // The position in the message is 1-based: an invalidIndex of 2 is reported as card
                // 3.
                Toast.makeText(edit, edit.getString(R.string.bizcard_edit_no_name_i,
                        Integer.valueOf(edit.invalidIndex + 1)), Toast.LENGTH_SHORT).show();
                return;
            }
            // number of saves still allowed
            int remaining = 49 - CameraPrefs.getCount(edit.getBaseContext()) + 1;
            if (remaining <= 0) {
                edit.showDialog(DIALOG_SAVELIMIT);
                return;
            }
            if (remaining < edit.bizIds.size()) {
                Toast.makeText(edit, edit.getText(R.string.save_count) + "\uff1a" + remaining,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The counter goes up once per card in the batch, matching the check above.
            for (int i = 0; i < edit.bizIds.size(); i++) {
                CameraPrefs.incrementCount(edit.getBaseContext());
            }
            BizCardDatabase.getInstance(edit).restoreCards(edit.bizIds);
            edit.dirty = false;
        }
        if (edit.saveInSetView.isFirstItemChecked()) {
            edit.showDialog(DIALOG_SAVETOCONTACTS);
            edit.mode = SAVETOCONTACTS_ALL_MODE;
            new Thread(edit).start();
        } else {
            edit.finish();
        }
    }

    /**
     * Shared by back and cancel: pending changes ask first through DIALOG_CANCEL, otherwise
     * unsaved cards are deleted and the activity closes.
     */
    static void cancelEdit(AMultiBizcardEdit edit) {
        if (edit.dirty) {
            edit.showDialog(DIALOG_CANCEL);
        } else {
            edit.deleteUnsavedAndFinish();
        }
    }

    /**
     * Runs when the save-in dialog is confirmed: the button label is refreshed, and the checked
     * ids, used as group ids, become one link each to the current card. The full list is then
     * passed to updateGroups for that card, so an empty selection passes an empty list.
     */
    static void applySaveIn(AMultiBizcardEdit edit) {
        edit.saveInButton.setText(edit.saveInSetView.getCheckedNames());
        LinkList links = new LinkList();
        edit.linkedIds = edit.saveInSetView.getCheckedItems();
        for (Long groupId : (ArrayList<Long>) edit.linkedIds) {
            links.add(new BizcardGroupLink(edit.currentBizcard.contactId, groupId));
        }
        BizCardDatabase.getInstance(edit).updateGroups(links, edit.currentBizcard.contactId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        Log.i(TAG, "ABizcardEdit-->onActivityResult()");
        // Only a result with both request and result code 101 leads to deleting the shown card.
        switch (requestCode) {
        case 101:
            if (resultCode == 101) {
                this.deleteCurrent();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "ABizcardEdit-->onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.bcr_multibizcardedit);

        previousButton = (Button) this.findViewById(R.id.bizcard_edit_previous);
        nextButton = (Button) this.findViewById(R.id.bizcard_edit_next);
        indicatorView = (TextView) this
                .findViewById(R.id.bizcard_edit_indicator);
        focusedImageView = (ImageView) this.findViewById(R.id.bizcard_edit_focused_view);
        // 导入到组的view
        saveInButton = (Button) this.findViewById(R.id.bizcard_edit_save_in);
        fieldList = (FieldListView) this.findViewById(R.id.bizcard_edit_list);

        saveButton = (Button) this.findViewById(R.id.bizcard_edit_save);
        saveAllButton = (Button) this.findViewById(R.id.bizcard_edit_save_all);
        saveAllButton.setVisibility(View.VISIBLE);
        imageButton = (ImageButton) this
                .findViewById(R.id.bizcard_edit_image);
        this.findViewById(R.id.bizcard_edit_cancel).setVisibility(View.GONE);
        
        deleteButton = (Button) this.findViewById(R.id.bizcard_edit_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteAllButton = (Button) this
                .findViewById(R.id.bizcard_edit_delete_all);
        deleteAllButton.setVisibility(View.VISIBLE);

        // The footer is inflated without a parent and added to the list below the field rows, so
        // the add-field control scrolls with the fields.
        LinearLayout ll_footer = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.bcr_list_item_bizcard_edit_footer, null);
        addFieldView = (TextView) ll_footer
                .findViewById(R.id.bizcard_edit_add_field);

        saveInSetView = new SaveInSetView(this);
        // Both field type views share one listener; the ids set here are how it can tell the add
        // dialog from the change dialog.
        addFieldTypeView = new FieldTypeView(this);
        addFieldTypeView.setId(R.id.bizcard_edit_field_add);
        addFieldTypeView.setOnTypeChangedListener(fieldTypeListener);
        changeFieldTypeView = new FieldTypeView(this);
        changeFieldTypeView.setId(R.id.bizcard_edit_field_change);
        changeFieldTypeView.setOnTypeChangedListener(fieldTypeListener);

        // Setup listeners for UI events.
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        addFieldView.setOnClickListener(clickListener);
        saveInButton.setOnClickListener(clickListener);
        fieldList.addFooterView(ll_footer);
        saveButton.setOnClickListener(clickListener);
        saveAllButton.setOnClickListener(clickListener);
        imageButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        deleteAllButton.setOnClickListener(clickListener);

        fieldItems = getResources().getStringArray(R.array.field_items);

        Intent intent = getIntent();

        // The launching intent must supply the id list; every card starts unsaved with one false
        // flag per id, and showCurrent needs at least one id.
        bizIds = intent.getStringArrayListExtra(BIZCARD_LIST);
        imagesNames = intent.getStringArrayListExtra(IMAGE_NAME_LIST);
        checkedStates = new ArrayList();
        for (int i = 0; i < bizIds.size(); i++) {
            checkedStates.add(Boolean.valueOf(false));
        }

        showCurrent();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder b;
        switch (id) {
        // The progress dialog cannot be cancelled, so it stays up until the worker thread
        // dismisses it.
        case DIALOG_SAVETOCONTACTS: {
            ProgressDialog p = new ProgressDialog(this);
            p.setMessage(getString(R.string.bizcard_edit_insert_contacts));
            p.setCancelable(false);
            dialog = p;
            break;
        }
        case DIALOG_CANCEL:
            b = new AlertDialog.Builder(this);
            b.setTitle(R.string.bizcard_edit_cancel_title);
            b.setMessage(R.string.bizcard_edit_cancel_msg);
            b.setPositiveButton(R.string.bizcard_edit_save,
                    new SaveAndExitListener(this));
            b.setNegativeButton(R.string.bizcard_edit_dont_save,
                    new SaveConfirmListener(this));
            dialog = b.create();
            break;
        case DIALOG_SAVEIN:
            b = new AlertDialog.Builder(this);
            // The same saveInSetView instance is reused, so the dialog shows the items set by the
            // latest showCurrent.
            b.setView(saveInSetView);
            b.setPositiveButton(R.string.ok, new SaveInConfirmListener(this));
            b.setNegativeButton(R.string.cancel,
                    new DismissDialogListener(this));
            dialog = b.create();
            break;
        case DIALOG_DELETE:
            b = new AlertDialog.Builder(this);
            b.setTitle(R.string.bizcard_edit_delete_title);
            b.setMessage(R.string.bizcard_edit_delete_msg);
            b.setPositiveButton(R.string.bizcard_edit_delete,
                    new ConfirmDeleteListener(this));
            b.setNegativeButton(R.string.bizcard_edit_cancel,
                    new CancelDialogListener(this));
            dialog = b.create();
            break;
        case DIALOG_DELETEALL:
            b = new AlertDialog.Builder(this);
            b.setTitle(R.string.bizcard_edit_delete_title);
            b.setMessage(R.string.bizcard_edit_delete_all_msg);
            b.setPositiveButton(R.string.bizcard_edit_delete,
                    new DeleteAllConfirmListener(this));
            b.setNegativeButton(R.string.bizcard_edit_cancel,
                    new IgnoreDialogListener(this));
            dialog = b.create();
            break;
        case DIALOG_ADD_FIELD:
            b = new AlertDialog.Builder(this);
            b.setTitle(R.string.bizcard_edit_add_field_title);
            b.setView(addFieldTypeView);
            dialog = b.create();
            break;
        case DIALOG_CHANGE_FIELD:
            b = new AlertDialog.Builder(this);
            b.setTitle(R.string.bizcard_edit_add_field_title);
            b.setView(changeFieldTypeView);
            dialog = b.create();
            break;
        case DIALOG_SAVELIMIT:
            b = new AlertDialog.Builder(this);
            b.setMessage(R.string.bizcard_edit_save_limit_msg);
            b.setPositiveButton("确定", new SaveLimitDismissListener(this));
            dialog = b.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "ABizcardEdit-->onDestroy()");

        // Cache clearing runs on its own thread so onDestroy does not wait for it.
        final Thread clearCacheWorker = new Thread(new ClearCacheTask(this));
        clearCacheWorker.start();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks before leaving when there are pending edits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEdit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The lifecycle overrides from here on only log and then defer to the superclass.
        Log.i(TAG, "ABizcardEdit-->onPause()");
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Log.i(TAG, "ABizcardEdit-->onPostCreate()");
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Log.i(TAG, "ABizcardEdit-->onPostResume()");
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "ABizcardEdit-->onRestart()");
        super.onRestart();
    }

    /**
     * Image names, ids, saved flags and the index are restored here, and the card at the index is
     * shown again after the views' own restored state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "ABizcardEdit-->onRestoreInstanceState()");
        // onCreate has already shown the first card by this point; the restored index and lists
        // replace that state before showCurrent runs again. dirty is not in the bundle, so only
        // cards whose validFlag is 0 come back marked dirty.
        imagesNames = savedInstanceState.getStringArrayList(IMAGE_NAME_LIST);
        bizIds = savedInstanceState.getStringArrayList(BIZCARD_LIST);
        checkedStates = (ArrayList) savedInstanceState.getSerializable(CHECKED_STATES);
        index = savedInstanceState.getInt(CURRENT_BIZCARD_INDEX);
        super.onRestoreInstanceState(savedInstanceState);
        showCurrent();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "ABizcardEdit-->onResume()");
        super.onResume();
    }

    /**
     * These four keys must match what onRestoreInstanceState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "ABizcardEdit-->onSaveInstanceState()");
        // checkedStates goes in as a Serializable because it holds Boolean flags rather than
        // strings.
        outState.putStringArrayList(IMAGE_NAME_LIST, imagesNames);
        outState.putStringArrayList(BIZCARD_LIST, bizIds);
        outState.putSerializable(CHECKED_STATES, checkedStates);
        outState.putInt(CURRENT_BIZCARD_INDEX, index);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Logs the start and passes it to the superclass.
        Log.i(TAG, "ABizcardEdit-->onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Logs the stop and passes it to the superclass.
        Log.i(TAG, "ABizcardEdit-->onStop()");
        super.onStop();
    }
}
