/*
 * Dialog click callback for the about screen; it holds the screen but does nothing when pressed.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class AboutDismissListener
  implements DialogInterface.OnClickListener
{
  final AAbout about;

  AboutDismissListener(AAbout about)
  {
    this.about = about;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
