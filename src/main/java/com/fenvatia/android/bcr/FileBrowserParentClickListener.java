/*
 * Moves the file browser one directory up by setting currentPath to its parent and refreshing; at
 * the root "/" the click does nothing.
 */
package com.fenvatia.android.bcr;

import android.view.View;

import com.fenvatia.android.bcr.base.LogHelper;

import java.io.File;

final class FileBrowserParentClickListener implements View.OnClickListener {

	final AFileBrowser browser;

	FileBrowserParentClickListener(final AFileBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(final View v) {
		if(!browser.currentPath.equals("/")){
			try{
				File file = new File(browser.currentPath);
				// The parent of "/sdcard/DCIM" is "/sdcard"; any exception here is logged and not
				// rethrown.
				browser.currentPath = file.getParent();
				browser.refresh();
			}catch(Exception e){
				LogHelper.logError("", e);
			}
		}
	}

}
