/*
 * Dialog button handler that holds the card image screen but does nothing when clicked.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardImageNoopListener
  implements DialogInterface.OnClickListener
{
  final ABizcardImage image;

  BizcardImageNoopListener(ABizcardImage image)
  {
    this.image = image;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
