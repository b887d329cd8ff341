/*
 * Discard handler that clears the save-confirm flag before calling handleBack, so that call sees
 * no pending changes.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardEditDiscardListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditDiscardListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.edit.needsSaveConfirm = false;
    this.edit.handleBack();
  }
}
