package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class DeleteAllListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Delete-all button: every card not yet saved is deleted and the editor closes.
     */
    DeleteAllListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.saveSelectedAndFinish();
    }
}
