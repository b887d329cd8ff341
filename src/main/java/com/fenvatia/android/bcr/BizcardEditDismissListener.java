package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Dismisses the dialog without changing any edit state.
 */
final class BizcardEditDismissListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditDismissListener(ABizcardEdit paramABizcardEdit)
  {
    this.edit = paramABizcardEdit;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
