/*
 * Focus listener for the editor's field text boxes. On focus loss it copies the box text into the
 * card entry found by tag index plus one; if none is found, it creates a new entry and appends it.
 * On focus gain it shows that entry's image in focusedImageView when a path exists and the view is
 * visible; otherwise it clears the image.
 */
package com.fenvatia.android.bcr;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

/** the value change listener for bizcard field */
final class FieldFocusListener implements OnFocusChangeListener {

    final AMultiBizcardEdit editor;

    FieldFocusListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // pendingIndex is updated on both gain and loss, so it holds the index of the field whose
        // focus changed most recently.
        editor.pendingIndex = (Integer) v.getTag();
        EditText valueText = (EditText) v;
        ContactItem e = AMultiBizcardEdit.findFieldEntry(editor.currentBizcard.entries, editor.pendingIndex + 1);
        if (!hasFocus) {
            if (e != null) {
                e.value = valueText.getText().toString();
                Log.d("ocr", e.type + "<<--------1----------->>" + e.value);
            } else {
                e = new ContactItem(editor.pendingIndex + 1, valueText.getText().toString());
                e.valid = 1;
                e.bizId = editor.currentBizcard.contactId;
                editor.currentBizcard.entries.add(e);
                Log.d("ocr", e.type + "<<------2------------->>" + e.value);
            }
        } else {
            String imagePath = null;
            if (e != null) {
                imagePath = e.imagePath;
            }
            // If the preview view is hidden, no image is loaded even when the entry has a path.
            if (imagePath != null && editor.focusedImageView.getVisibility() == View.VISIBLE) {
                editor.focusedImageView.setImageURI(Uri.parse(imagePath));
                editor.focusedImageView.setBackgroundResource(R.color.bizcard_edit_field_color);
            } else {
                editor.focusedImageView.setImageBitmap(null);
                editor.focusedImageView.setBackgroundResource(R.drawable.bcr_bizcardedit_top);
            }
        }
    }
}
