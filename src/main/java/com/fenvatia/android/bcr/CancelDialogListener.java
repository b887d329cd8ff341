/*
 * Button listener that keeps an AMultiBizcardEdit reference; its onClick body is empty, so a click
 * runs no editor code.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    CancelDialogListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
