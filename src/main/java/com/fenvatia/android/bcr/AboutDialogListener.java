/*
 * Button listener that keeps an AAbout reference; its onClick body is empty, so a click runs no
 * code here.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

/** the dialog button click listener */
final class AboutDialogListener implements DialogInterface.OnClickListener {

    final AAbout about;

    AboutDialogListener(AAbout about) {
        this.about = about;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
