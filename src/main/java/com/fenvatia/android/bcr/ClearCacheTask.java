/*
 * Runnable that removes the stored field images for the editor's current card through
 * BizCardDatabase, then deletes each file listed in the App.tmpPath directory.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.base.App;

import java.io.File;

final class ClearCacheTask implements Runnable {

    final AMultiBizcardEdit editor;

    ClearCacheTask(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        BizCardDatabase bdb = BizCardDatabase.getInstance(editor);
        bdb.clearFieldImages(editor.currentBizcard.contactId);
        File tmpDir = new File(App.tmpPath);
        // list() returns null when the directory is missing or cannot be read: nothing to delete.
        String[] names = tmpDir.list();
        if (names == null) return;
        // Only direct entries are removed: File.delete fails on a non-empty subdirectory, and its
        // boolean result is not checked.
        for (String f : names) {
            File file = new File(tmpDir, f);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
