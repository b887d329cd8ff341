/*
 * Dialog button handler that passes the edit screen to its static applySaveIn; the which index is
 * not passed, so every button wired to it acts the same.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardEditSaveInListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditSaveInListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ABizcardEdit.applySaveIn(this.edit);
  }
}
