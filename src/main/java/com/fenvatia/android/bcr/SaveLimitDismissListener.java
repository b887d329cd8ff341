/*
 * Button listener that closes the dialog passed to it and changes no editor state, whichever
 * button was pressed.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class SaveLimitDismissListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    SaveLimitDismissListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
