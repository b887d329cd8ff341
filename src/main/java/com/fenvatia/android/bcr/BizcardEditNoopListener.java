package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Button listener that does nothing beyond the default dismiss.
 */
final class BizcardEditNoopListener
  implements DialogInterface.OnClickListener
{
  final ABizcardEdit edit;

  BizcardEditNoopListener(ABizcardEdit paramABizcardEdit)
  {
    this.edit = paramABizcardEdit;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
