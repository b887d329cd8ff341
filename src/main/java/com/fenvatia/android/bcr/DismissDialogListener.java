/*
 * Button listener that keeps an AMultiBizcardEdit reference; its onClick body is empty, so a click
 * runs no editor logic.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    DismissDialogListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
