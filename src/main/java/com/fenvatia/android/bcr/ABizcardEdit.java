/*
 * Loads one card by its "bizId" extra from BizCardDatabase and lists its fields in a FieldListView
 * through BizcardFieldAdapter, where fields can be added, retyped and edited. Saving, leaving and
 * choosing where the card is stored are handled by helper listener classes, which hold this
 * activity and call back into saveCard, applySaveIn and handleBack. The flag needsSaveConfirm is
 * shared between them and decides whether leaving asks first. onCreate must build the two field
 * type pickers and the save-in view before any dialog is shown, because onCreateDialog only wraps
 * those ready-made views. A cleanup task is started on its own thread when the screen is
 * destroyed.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.BizcardGroupLink;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.GroupItem;
import com.fenvatia.android.bcr.relation.GroupList;
import com.fenvatia.android.bcr.relation.LinkList;
import com.fenvatia.android.bcr.views.FieldListView;
import com.fenvatia.android.bcr.views.FieldTypeView;
import com.fenvatia.android.bcr.views.SaveInSetView;

import mellerel.plate.number.R;

import java.util.ArrayList;

/**
 * Edits the fields of one card (extra "bizId"); the one-card twin of AMultiBizcardEdit.
 */
public class ABizcardEdit extends ActivityBCR {
    /**
     * Ids passed to showDialog and matched in onCreateDialog; handleBack shows DIALOG_CANCEL.
     */
    private static final int DIALOG_ADD_FIELD = 1;
    private static final int DIALOG_CHANGE_FIELD = 2;
    private static final int DIALOG_CANCEL = 3;
    private static final int DIALOG_SAVEIN = 6;

    /**
     * The card under edit, read in onCreate; saveCard writes the whole object back.
     */
    ContactCard bizcard;
    /** False when opened from the image screen, which then lies underneath. */
    boolean isMain = true;
    int pendingIndex = -1;
    /**
     * True while leaving should ask first: onCreate sets it for a card never saved (validFlag 0),
     * and saveCard clears it.
     */
    boolean needsSaveConfirm = false;

    ImageView focusedImage;
    FieldListView fieldList;
    BizcardFieldAdapter fieldListAdapter;
    Button saveInButton;
    SaveInSetView saveInSetView;
    private FieldTypeView addFieldTypeView;
    private FieldTypeView changeFieldTypeView;

    /**
     * Each listener gets this activity, so they all work on the same card and views; the one click
     * listener serves every button and the footer's add-field row.
     */
    View.OnClickListener clickListener = new BizcardEditClickListener(this);
    TextWatcher textWatcher = new BizcardEditTextWatcher(this);
    View.OnFocusChangeListener focusChangeListener = new BizcardEditFocusListener(this);

    /**
     * Saves the card as valid, into the phone's contacts too when that entry is checked, and
     * closes the screen. A card without a name is refused.
     */
    static void saveCard(ABizcardEdit edit) {
        // Focus is cleared first, so the focus listener runs for a field still being typed in
        // before the card is checked and written.
        edit.fieldList.clearFocus();
        // With no full name, only a toast is shown, and the card, the flag and the screen stay as
        // they were.
        if (!edit.bizcard.entries.hasFullName()) {
            Toast.makeText(edit, R.string.bizcard_edit_no_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // validFlag 1 marks the card as saved; onCreate treats 0 as never saved.
        edit.bizcard.validFlag = 1;
        BizCardDatabase.getInstance(edit).updateCard(edit.bizcard);
        // Item 0 of the save-in list is the phone's contacts (see onCreate); the card is copied
        // there only when that item is checked.
        if (edit.saveInSetView.isFirstItemChecked()) {
            edit.bizcard.saveToContacts(edit);
        }
        // Cleared before finish, so nothing asks again on the way out.
        edit.needsSaveConfirm = false;
        Toast.makeText(edit, R.string.bizcard_edit_save_success, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller that the card was saved.
        edit.setResult(RESULT_OK);
        edit.finish();
    }

    /**
     * Replaces the card's group links with the groups now checked, as AMultiBizcardEdit.applySaveIn.
     */
    static void applySaveIn(ABizcardEdit edit) {
        // The button text follows the names now checked.
        edit.saveInButton.setText(edit.saveInSetView.getCheckedNames());
        LinkList links = new LinkList();
        // getCheckedItems yields group ids as Long; each becomes one link, so with no group
        // checked the list is empty.
        for (Object groupId : edit.saveInSetView.getCheckedItems()) {
            links.add(new BizcardGroupLink(edit.bizcard.contactId, (Long) groupId));
        }
        BizCardDatabase.getInstance(edit).updateGroups(links, edit.bizcard.contactId);
    }

    /** Leaving with unsaved changes asks first. */
    final void handleBack() {
        if (needsSaveConfirm) {
            showDialog(DIALOG_CANCEL);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bcr_bizcardedit);
        // With no "isMain" extra, isMain stays true.
        isMain = getIntent().getBooleanExtra("isMain", true);
        BizCardDatabase db = BizCardDatabase.getInstance(this);
        bizcard = db.getCard(getIntent().getStringExtra("bizId"));
        // a card not yet marked valid must be saved
        needsSaveConfirm = bizcard.validFlag == 0;

        focusedImage = (ImageView) findViewById(R.id.bizcard_edit_focused_view);
        saveInButton = (Button) findViewById(R.id.bizcard_edit_save_in);
        fieldList = (FieldListView) findViewById(R.id.bizcard_edit_list);
        // The add-field row is a list footer, so it follows the last field; it is added before
        // setAdapter, as ListView requires on older platforms.
        View footer = LayoutInflater.from(this).inflate(R.layout.bcr_list_item_bizcard_edit_footer, null);
        footer.findViewById(R.id.bizcard_edit_add_field).setOnClickListener(clickListener);
        fieldList.addFooterView(footer);
        fieldListAdapter = new BizcardFieldAdapter(this, this);
        fieldList.setAdapter(fieldListAdapter);

        saveInButton.setOnClickListener(clickListener);
        findViewById(R.id.bizcard_edit_save).setOnClickListener(clickListener);
        findViewById(R.id.bizcard_edit_image).setOnClickListener(clickListener);
        findViewById(R.id.bizcard_edit_cancel).setOnClickListener(clickListener);

        // Two separate pickers, one for adding and one for changing a field, each with its own id
        // and listener; onCreateDialog reuses these same views.
        addFieldTypeView = new FieldTypeView(this);
        addFieldTypeView.setId(R.id.bizcard_edit_field_add);
        addFieldTypeView.setOnTypeChangedListener(new BizcardFieldPickListener(this));
        changeFieldTypeView = new FieldTypeView(this);
        changeFieldTypeView.setId(R.id.bizcard_edit_field_change);
        changeFieldTypeView.setOnTypeChangedListener(new BizcardFieldPickListener(this));

        // The contacts entry has no sub-list; the app entry carries the card's groups.
        GroupList groups = db.listGroupsWithDefaults();
        // Marks in the app's group list the groups this card is already linked to.
        groups.selectByIds(db.getGroupIdsForCard(bizcard.contactId));
        // Items and sources line up by index: item 0, contacts, pairs with null, and item 1, this
        // app, pairs with the group list.
        GroupList saveInItems = new GroupList();
        saveInItems.add(new GroupItem(0, getString(R.string.bizcard_edit_in_contacts)));
        saveInItems.add(new GroupItem(getString(R.string.bizcard_edit_in_bcr)));
        ArrayList saveInSources = new ArrayList();
        saveInSources.add(null);
        saveInSources.add(groups);
        saveInSetView = new SaveInSetView(this);
        saveInSetView.setItems(saveInItems, saveInSources);
        // The button starts with the names checked before the user changes anything.
        saveInButton.setText(saveInSetView.getCheckedNames());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each dialog is built once per id and then kept by showDialog, so the views created in
        // onCreate keep their state between showings.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        switch (id) {
        case DIALOG_ADD_FIELD:
            b.setTitle(R.string.bizcard_edit_add_field_title);
            b.setView(addFieldTypeView);
            break;
        // Same title as adding, but with the picker that changes an existing field.
        case DIALOG_CHANGE_FIELD:
            b.setTitle(R.string.bizcard_edit_add_field_title);
            b.setView(changeFieldTypeView);
            break;
        // Three ways out: save, discard the changes, or stay on the screen.
        case DIALOG_CANCEL:
            b.setTitle(R.string.bizcard_edit_cancel_title);
            b.setMessage(R.string.bizcard_edit_cancel_msg);
            b.setPositiveButton(R.string.bizcard_edit_save, new BizcardEditSaveDialogListener(this));
            b.setNegativeButton(R.string.bizcard_edit_dont_save, new BizcardEditDiscardListener(this));
            b.setNeutralButton(R.string.bizcard_edit_cancel, new BizcardEditDismissListener(this));
            break;
        case DIALOG_SAVEIN:
            b.setView(saveInSetView);
            b.setPositiveButton(R.string.ok, new BizcardEditSaveInListener(this));
            b.setNegativeButton(R.string.cancel, new BizcardEditNoopListener(this));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return b.create();
    }

    /** Result 101 from the image screen: the card was deleted there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only this request and result pair closes the editor; any other result keeps it open.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through handleBack instead of the default finish, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs on a new thread, started before super.onDestroy, and the task keeps a
        // reference to this activity.
        new Thread(new BizcardEditCleanupTask(this)).start();
        super.onDestroy();
    }
}
