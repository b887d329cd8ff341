package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Button listener that does nothing beyond the default dismiss.
 */
final class BizcardImageNoopListener
  implements DialogInterface.OnClickListener
{
  final ABizcardImage image;

  BizcardImageNoopListener(ABizcardImage paramABizcardImage)
  {
    this.image = paramABizcardImage;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
