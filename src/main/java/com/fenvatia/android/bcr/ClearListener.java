package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class ClearListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Dialog button that throws away the edits through clearEdits.
     */
    ClearListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        editor.clearEdits();
    }
}
