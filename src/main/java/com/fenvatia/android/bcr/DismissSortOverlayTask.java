/*
 * Runnable that closes main.sortPopup if it exists and is showing; any exception thrown while
 * checking or dismissing it is caught and dropped.
 */
package com.fenvatia.android.bcr;

final class DismissSortOverlayTask implements Runnable {

    final AMain main;

    DismissSortOverlayTask(AMain main) {
        this.main = main;
    }

    @Override
    public final void run() {
        try {
            if (main.sortPopup != null && main.sortPopup.isShowing()) {
                main.sortPopup.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
