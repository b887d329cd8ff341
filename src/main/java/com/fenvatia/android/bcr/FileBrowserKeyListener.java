/*
 * Tells AFileBrowser the list selection changed on each D-pad up or down press; returning false
 * lets the list still handle the key itself.
 */
package com.fenvatia.android.bcr;

import android.view.KeyEvent;
import android.view.View;

final class FileBrowserKeyListener implements View.OnKeyListener {

	final AFileBrowser browser;

	FileBrowserKeyListener(final AFileBrowser browser) {
		this.browser = browser;
	}

	public final boolean onKey(final View v, int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			browser.onListSelectionChanged(v);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			browser.onListSelectionChanged(v);
			break;
		}
		return false;
	}

}
