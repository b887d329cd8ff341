/*
 * Dialog button handler that holds a reference to the edit screen but does nothing when clicked.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardEditNoopListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditNoopListener(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
