/*
 * Routes clicks on the card edit screen by view id. The save buttons either open dialog 6 or save
 * at once, the image button opens the card image screen or closes this one, and the row buttons
 * pick a type or blank a value. Row buttons carry their list position as an Integer tag set by the
 * field adapter.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvatia.android.bcr.relation.ContactItem;

import mellerel.plate.number.R;

import java.io.File;

final class BizcardEditClickListener
  implements View.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditClickListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.bizcard_edit_save_in:
      this.edit.showDialog(6);
      break;
    case R.id.bizcard_edit_save:
      ABizcardEdit.saveCard(this.edit);
      break;
    case R.id.bizcard_edit_image:
      // The image button opens the image screen only when this edit screen is the main one;
      // otherwise the edit screen just finishes.
      if (this.edit.isMain)
      {
        if ((this.edit.bizcard.imagePath != null) && (new File(this.edit.bizcard.imagePath).exists()))
        {
          Intent intent = new Intent(this.edit, ABizcardImage.class);
          intent.putExtra("bizId", String.valueOf(this.edit.bizcard.contactId));
          // isMain false makes the image screen finish instead of opening another editor, so the
          // two screens do not keep opening each other.
          intent.putExtra("isMain", false);
          this.edit.startActivityForResult(intent, 101);
          break;
        }
        Toast.makeText(this.edit, R.string.bizcard_image_not_exists, Toast.LENGTH_SHORT).show();
        break;
      }
      this.edit.finish();
      break;
    case R.id.bizcard_edit_cancel:
      this.edit.handleBack();
      break;
    case R.id.bizcard_edit_field_type:
      this.edit.showDialog(2);
      // The row position is stored for the type picker, which changes the entry at this index once
      // a type is chosen.
      this.edit.pendingIndex = ((Integer)view.getTag()).intValue();
      break;
    case R.id.bizcard_edit_field_delete:
    {
      int i = ((Integer)view.getTag()).intValue();
      // Row i shows the field of type i + 1, so for the third row (i = 2) the type 3 entry is
      // blanked; the entry stays in the list with an empty value.
      ContactItem field = AMultiBizcardEdit.findFieldEntry(this.edit.bizcard.entries, i + 1);
      if (field != null)
      {
        field.value = "";
        this.edit.fieldListAdapter.notifyDataSetChanged();
      }
      break;
    }
    case R.id.bizcard_edit_add_field:
      this.edit.showDialog(1);
      break;
    default:
      break;
    }
  }
}
