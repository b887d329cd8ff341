/*
 * Dialog button listener that saves every card through AMultiBizcardEdit.saveAllCards, whichever
 * button was pressed and whatever dialog sent it.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class SaveAndExitListener implements DialogInterface.OnClickListener {

    final AMultiBizcardEdit editor;

    SaveAndExitListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AMultiBizcardEdit.saveAllCards(editor);
    }
}
