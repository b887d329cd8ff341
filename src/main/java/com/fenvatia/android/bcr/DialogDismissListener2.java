package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Closes the dialog on click and does nothing more.
     */
    DialogDismissListener2(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
