/*
 * Confirmation button listener: any click calls editor.deleteCurrent, whichever button was pressed
 * and whatever dialog sent it.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    ConfirmDeleteListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.deleteCurrent();
    }
}
