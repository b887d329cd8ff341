package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Dialog button that ends the image screen with a result.
 */
final class BizcardImageDismissListener
  implements DialogInterface.OnClickListener
{
  final ABizcardImage image;

  BizcardImageDismissListener(ABizcardImage image)
  {
    this.image = image;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.image.deleteCardAndFinish();
  }
}
