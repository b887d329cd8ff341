package com.fenvatia.android.bcr;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

/**
 * Saves a row's text when it loses focus and shows that field's cropped image when it gains focus.
 */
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
    // The tag holds the row index, and the lookup uses index plus one as the field type; for
    // example, row 2 means type 3.
    this.edit.pendingIndex = ((Integer)view.getTag()).intValue();
    EditText localEditText = (EditText)view;
    ContactItem localContactItem1 = AMultiBizcardEdit.findFieldEntry(this.edit.bizcard.entries, 1 + this.edit.pendingIndex);
    if (!hasFocus)
    {
      // Focus lost: store the typed value, creating the field if it is missing
      if (localContactItem1 != null)
      {
        localContactItem1.value = localEditText.getText().toString();
        Log.d("ocr", new StringBuilder(String.valueOf(localContactItem1.type)).append("<<--------1----------->>").append(localContactItem1.value).toString());
      }
      else
      {
        // The new field gets type index plus one, is marked valid, and is bound to the current
        // card.
        ContactItem localContactItem2 = new ContactItem(1 + this.edit.pendingIndex, localEditText.getText().toString());
        localContactItem2.valid = 1;
        localContactItem2.bizId = this.edit.bizcard.contactId;
        this.edit.bizcard.entries.add(localContactItem2);
        Log.d("ocr", new StringBuilder(String.valueOf(localContactItem2.type)).append("<<------2------------->>").append(localContactItem2.value).toString());
      }
    }
    else
    {
      String str;
      if (localContactItem1 != null)
        str = localContactItem1.imagePath;
      else
        str = null;
      // The image is shown only when the field has an image path and focusedImage is VISIBLE (0);
      // otherwise the placeholder background is restored.
      if ((str != null) && (this.edit.focusedImage.getVisibility() == 0))
      {
        this.edit.focusedImage.setImageURI(Uri.parse(str));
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
