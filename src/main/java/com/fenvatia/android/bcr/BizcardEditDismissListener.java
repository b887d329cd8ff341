/*
 * Dialog button handler that only dismisses its own dialog and leaves the edit screen's state
 * unchanged.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardEditDismissListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditDismissListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
