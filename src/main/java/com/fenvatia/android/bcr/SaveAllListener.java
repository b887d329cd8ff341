package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class SaveAllListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Saves the selected cards and closes the editor.
     */
    SaveAllListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.deleteUnsavedAndFinish();
    }
}
