package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Dialog button that ends the image screen with a result.
 */
final class BizcardImageDismissListener
  implements DialogInterface.OnClickListener
{
  final ABizcardImage image;

  BizcardImageDismissListener(ABizcardImage paramABizcardImage)
  {
    this.image = paramABizcardImage;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.image.deleteCardAndFinish();
  }
}
