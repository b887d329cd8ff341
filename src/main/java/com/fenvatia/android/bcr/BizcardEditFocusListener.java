/*
 * Syncs each field row's text with the card's entries on focus changes and updates the
 * focused-field image. The row position comes from the view's tag and is stored as the edit
 * screen's pending index, and the entry type is position + 1. Losing focus writes the text back
 * and adds an entry if none of that type exists. Gaining focus shows that entry's image when the
 * preview is visible.
 */
package com.fenvatia.android.bcr;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

final class BizcardEditFocusListener
  implements View.OnFocusChangeListener
{
  final ABizcardEdit edit;

  BizcardEditFocusListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    // The index is set on both gain and loss, so the index of the last focused row stays available
    // to other handlers.
    this.edit.pendingIndex = ((Integer)view.getTag()).intValue();
    EditText editText = (EditText)view;
    ContactItem field = AMultiBizcardEdit.findFieldEntry(this.edit.bizcard.entries, 1 + this.edit.pendingIndex);
    if (!hasFocus)
    {
      // Focus lost: store the typed value, creating the field if it is missing
      if (field != null)
      {
        field.value = editText.getText().toString();
        Log.d("ocr", field.type + "<<--------1----------->>" + field.value);
      }
      else
      {
        ContactItem newField = new ContactItem(1 + this.edit.pendingIndex, editText.getText().toString());
        // New entries get valid 1 and the card's id so they are tied to this card.
        newField.valid = 1;
        newField.bizId = this.edit.bizcard.contactId;
        this.edit.bizcard.entries.add(newField);
        Log.d("ocr", newField.type + "<<------2------------->>" + newField.value);
      }
    }
    else
    {
      String imagePath;
      if (field != null)
        imagePath = field.imagePath;
      else
        imagePath = null;
      // The field image is shown only if the entry has an image path and the preview view is
      // visible; otherwise the preview is cleared and its default background is restored.
      if ((imagePath != null) && (this.edit.focusedImage.getVisibility() == View.VISIBLE))
      {
        this.edit.focusedImage.setImageURI(Uri.parse(imagePath));
        this.edit.focusedImage.setBackgroundResource(R.color.bizcard_edit_field_color);
      }
      else
      {
        this.edit.focusedImage.setImageBitmap(null);
        this.edit.focusedImage.setBackgroundResource(R.drawable.bcr_bizcardedit_top);
      }
    }
  }
}
