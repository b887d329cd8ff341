package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Deletes the cards not yet saved and closes the editor.
     */
    DeleteAllConfirmListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This acts on any button, because the which index is not checked.
        editor.deleteUnsavedAndFinish();
    }
}
