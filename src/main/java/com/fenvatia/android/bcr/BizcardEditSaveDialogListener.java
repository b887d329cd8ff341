/*
 * Dialog button handler that saves the card through the edit screen's static saveCard, the same
 * path the save button uses.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardEditSaveDialogListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditSaveDialogListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ABizcardEdit.saveCard(this.edit);
  }
}
