/*
 * On a dialog click, shows dialog 4 on the about screen, sets its pending task to 3 and runs the
 * screen on a new thread.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class AboutLogUploadListener
  implements DialogInterface.OnClickListener
{
  final AAbout about;

  AboutLogUploadListener(AAbout about)
  {
    this.about = about;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.about.showDialog(4);
    // The task code is set before the thread starts because the thread runs the about screen's own
    // run method.
    this.about.pendingTask = 3;
    new Thread(this.about).start();
  }
}
