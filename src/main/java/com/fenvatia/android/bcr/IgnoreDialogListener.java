/*
 * Button listener that keeps an AMultiBizcardEdit reference; its onClick body is empty, so a click
 * runs no editor code.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    IgnoreDialogListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
