package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Discard clears the dirty flag first, so handleBack leaves without asking again.
 */
final class BizcardEditDiscardListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditDiscardListener(ABizcardEdit paramABizcardEdit)
  {
    this.edit = paramABizcardEdit;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.edit.needsSaveConfirm = false;
    this.edit.handleBack();
  }
}
