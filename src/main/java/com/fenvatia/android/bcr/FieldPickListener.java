/*
 * Handles picks from two popups, told apart by popup id. The change popup retypes the entry at
 * editor.pendingIndex. The add popup appends an empty entry of the picked type to the current
 * card.
 */
package com.fenvatia.android.bcr;

import android.view.View;

import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.views.OnItemSelectListener;

import mellerel.plate.number.R;

/** field type pick listener */
final class FieldPickListener implements OnItemSelectListener {

    final AMultiBizcardEdit editor;

    FieldPickListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onItemSelected(View popup, int index) {
        switch (popup.getId()) {
        case R.id.bizcard_edit_field_change:
            editor.dismissDialog(2);
            // The entry at pendingIndex, set from the tapped row's tag when dialog 2 opened, takes
            // the picked index as its type.
            editor.currentBizcard.entries.get(editor.pendingIndex).type = index;
            editor.currentBizcard.entries.get(editor.pendingIndex).sortKey = 0;
            editor.fieldAdapter.selectItem(editor.pendingIndex);
            break;
        case R.id.bizcard_edit_field_add:
            editor.dismissDialog(1);
            ContactItem newEntry = new ContactItem(index, "");
            newEntry.bizId = editor.currentBizcard.contactId;
            editor.currentBizcard.entries.add(newEntry);
            editor.fieldAdapter.notifyDataSetChanged();
            break;
        }
    }
}
