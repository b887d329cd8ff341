/*
 * Any button of the dialog sets aboutActivity.pendingTask to 2 and then starts a new thread
 * running aboutActivity, so the value is set before the thread begins.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class UpdateDownloadListener implements DialogInterface.OnClickListener
{
    final AAbout aboutActivity;

    UpdateDownloadListener(AAbout aboutActivity)
    {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        aboutActivity.pendingTask = 2;
        new Thread(aboutActivity).start();
    }
}
