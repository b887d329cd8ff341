/*
 * Button listener that passes its editor to the static AMultiBizcardEdit.applySaveIn on click; the
 * dialog and button index are not used.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class SaveInConfirmListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    /**
     * Save-in OK button; applySaveIn applies the checked groups.
     */
    SaveInConfirmListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        AMultiBizcardEdit.applySaveIn(editor);
    }
}
