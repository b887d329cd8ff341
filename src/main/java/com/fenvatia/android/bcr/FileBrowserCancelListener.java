/*
 * Closes the file browser with RESULT_CANCELED, so the caller gets no file_path extra.
 */
package com.fenvatia.android.bcr;

import android.app.Activity;
import android.view.View;

final class FileBrowserCancelListener implements View.OnClickListener {

	final AFileBrowser browser;

	FileBrowserCancelListener(final AFileBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(final View v) {
		browser.setResult(Activity.RESULT_CANCELED);
		browser.finish();
	}

}
