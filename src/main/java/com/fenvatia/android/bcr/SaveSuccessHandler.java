/*
 * Handler that shows a short save-success toast for each message it receives, whatever the
 * message's what or data. The toast is shown on the thread whose looper the handler was created
 * on.
 */
package com.fenvatia.android.bcr;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mellerel.plate.number.R;

final class SaveSuccessHandler extends Handler {

    final AMultiBizcardEdit editActivity;

    SaveSuccessHandler(AMultiBizcardEdit editActivity) {
        this.editActivity = editActivity;
    }

    public final void handleMessage(Message msg) {
        Toast.makeText(editActivity, R.string.bizcard_edit_save_success, Toast.LENGTH_SHORT).show();
    }

}
