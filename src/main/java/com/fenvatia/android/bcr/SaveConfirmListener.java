package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class SaveConfirmListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Clears dirty before cancelEdit so the save is not treated as unsaved changes.
     */
    SaveConfirmListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.dirty = false;
        AMultiBizcardEdit.cancelEdit(editor);
    }
}
