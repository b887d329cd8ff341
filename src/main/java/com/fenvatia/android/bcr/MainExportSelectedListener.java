/*
 * Starts an export in the background from a two-way dialog choice: item 0 sets taskType 10 and any
 * other item sets 11, after dialog 18 is shown.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MainExportSelectedListener implements DialogInterface.OnClickListener
{
    final AMain mainActivity; //Activity主对象

    MainExportSelectedListener(AMain mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        mainActivity.showDialog(18);
        if (which == 0)
        {
            mainActivity.taskType = 10;
        }
        else
        {
            mainActivity.taskType = 11;
        }

        // taskType is written before start, so the new thread running mainActivity sees the chosen
        // value.
        new Thread(mainActivity).start();
    }
}
