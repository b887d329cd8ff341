package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Confirm button that delegates to an ABizcardEdit action.
 */
final class BizcardEditConfirmListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditConfirmListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ABizcardEdit.applySaveIn(this.edit);
  }
}
