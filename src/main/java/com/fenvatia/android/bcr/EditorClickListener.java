/*
 * Routes clicks from the card editor's buttons by view id. Some open numbered editor dialogs, some
 * call AMultiBizcardEdit's static save and navigation helpers, one blanks a field and one launches
 * the image screen. Field rows carry their list index in the view tag, which is read as an
 * Integer.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

/** bizcard edit view click listener */
final class EditorClickListener implements OnClickListener {

    final AMultiBizcardEdit editor;

    EditorClickListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.bizcard_edit_add_field:
            editor.showDialog(1);
            break;
        case R.id.bizcard_edit_field_type:
            editor.showDialog(2);
            // The row index is kept in editor.pendingIndex so FieldPickListener can find the entry
            // when a type is picked from dialog 2.
            editor.pendingIndex = (Integer) (v.getTag());
            break;
        case R.id.bizcard_edit_field_delete:
            int index = (Integer) (v.getTag());
            // The lookup key is the tag plus one, the same offset FieldFocusListener uses; when no
            // entry matches, nothing is cleared or refreshed.
            ContactItem curEntry = AMultiBizcardEdit.findFieldEntry(editor.currentBizcard.entries, index + 1);
            if (curEntry != null) {
                // The entry stays in the list with an empty value rather than being removed, and
                // the adapter is refreshed to redraw it.
                curEntry.value = "";
                editor.fieldAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.bizcard_edit_delete:
            editor.showDialog(5);
            break;
        case R.id.bizcard_edit_delete_all:
            editor.showDialog(6);
            break;
        case R.id.bizcard_edit_save:
            AMultiBizcardEdit.saveCurrentCard(editor);
            break;
        case R.id.bizcard_edit_save_in:
            editor.showDialog(8);
            break;
        case R.id.bizcard_edit_save_all:
            AMultiBizcardEdit.saveAllCards(editor);
            break;
        case R.id.bizcard_edit_previous:
            AMultiBizcardEdit.showPrevious(editor);
            break;
        case R.id.bizcard_edit_next:
            AMultiBizcardEdit.showNext(editor);
            break;
        case R.id.bizcard_edit_image:
            // Unlike the main list's icon click, which sends only bizId, this intent also passes
            // the editor's image names and position, with isMain false.
            Intent intent = new Intent(editor, ABizcardImage.class);
            intent.putExtra("bizId", String.valueOf(editor.currentBizcard.contactId));
            intent.putExtra("isMain", false);
            intent.putStringArrayListExtra("imagesName", editor.imagesNames);
            intent.putExtra("imageIndex", editor.index);
            editor.startActivityForResult(intent, 101);
            break;
        default:
            break;
        }
    }
}
