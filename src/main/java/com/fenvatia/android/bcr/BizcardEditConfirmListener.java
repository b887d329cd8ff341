package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Confirm button that delegates to an ABizcardEdit action.
 */
final class BizcardEditConfirmListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditConfirmListener(ABizcardEdit paramABizcardEdit)
  {
    this.edit = paramABizcardEdit;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ABizcardEdit.applySaveIn(this.edit);
  }
}
