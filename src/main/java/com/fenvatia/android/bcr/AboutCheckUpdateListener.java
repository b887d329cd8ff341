package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/**
 * Starts an AAbout background run after showing dialog 4.
 */
final class AboutCheckUpdateListener
  implements DialogInterface.OnClickListener
{
  final AAbout about;

  AboutCheckUpdateListener(AAbout paramAAbout)
  {
    this.about = paramAAbout;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.about.showDialog(4);
    // pendingTask must be set before the thread starts, because the thread runs AAbout and may
    // read it at once.
    this.about.pendingTask = 3;
    new Thread(this.about).start();
  }
}
