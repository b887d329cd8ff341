/*
 * Dialog button handler that calls the image screen's deleteCardAndFinish, ignoring which button
 * index was pressed.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardImageDeleteListener
  implements DialogInterface.OnClickListener
{
  final ABizcardImage image;

  BizcardImageDeleteListener(ABizcardImage image)
  {
    this.image = image;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.image.deleteCardAndFinish();
  }
}
