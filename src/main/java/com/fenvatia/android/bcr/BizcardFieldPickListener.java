/*
 * Handles a choice from the field type picker in two dialogs, told apart by the picker view's id.
 * From the add dialog (1) it appends an entry of the chosen type with an empty value. From the
 * change dialog (2) it retypes the entry at the pending index and resets its sort key. Each path
 * dismisses its dialog first and then refreshes the field list.
 */
package com.fenvatia.android.bcr;

import android.view.View;

import com.fenvatia.android.bcr.relation.ContactItem;
import com.fenvatia.android.bcr.views.OnItemSelectListener;

import mellerel.plate.number.R;

final class BizcardFieldPickListener
  implements OnItemSelectListener
{
  final ABizcardEdit edit;

  BizcardFieldPickListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onItemSelected(View view, int type)
  {
    switch (view.getId())
    {
    case R.id.bizcard_edit_field_add:
    {
      this.edit.dismissDialog(1);
      // The picked type becomes the new field's type, with an empty value.
      ContactItem field = new ContactItem(type, "");
      field.bizId = this.edit.bizcard.contactId;
      this.edit.bizcard.entries.add(field);
      this.edit.fieldListAdapter.notifyDataSetChanged();
      break;
    }
    case R.id.bizcard_edit_field_change:
      this.edit.dismissDialog(2);
      // pendingIndex was stored from the row's tag when that row's type icon was clicked.
      this.edit.bizcard.entries.get(this.edit.pendingIndex).type = type;
      this.edit.bizcard.entries.get(this.edit.pendingIndex).sortKey = 0;
      this.edit.fieldListAdapter.markFieldChanged(this.edit.pendingIndex);
      break;
    default:
      break;
    }
  }
}
