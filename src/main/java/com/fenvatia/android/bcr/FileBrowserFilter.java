/*
 * Filename filter for the file browser that accepts every directory and any file whose lower-cased
 * name ends with one of AFileBrowser.suffixes.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.base.LogHelper;

import java.io.File;
import java.io.FilenameFilter;

final class FileBrowserFilter implements FilenameFilter {

	final AFileBrowser browser;

	FileBrowserFilter(final AFileBrowser browser) {
		this.browser = browser;
	}

	public final boolean accept(final File dir, final String name) {
		boolean accept = false;
		try {
			String pathPrefix = dir.getAbsolutePath();
			// A slash is added only when the parent is not the root, so "/" and "sdcard" give
			// "/sdcard" rather than "//sdcard".
			if(!pathPrefix.equals("/")){
				pathPrefix = pathPrefix + "/" + name;
			}else{
				pathPrefix = pathPrefix + name;
			}
			File file = new File(pathPrefix);
			if(file.isDirectory()){
				accept = true;
			}else{
				String lowerCasedName = name.toLowerCase();
				// With suffixes null only directories pass; suffixes are compared against the
				// lower-cased name, so only lower-case suffixes can match.
				if(browser.suffixes != null){
					for(int i = 0, max = browser.suffixes.length; i < max; i++){
						if(lowerCasedName.endsWith(browser.suffixes[i])){
							accept = true;
							break;
						}
					}
				}
			}
		} catch (NullPointerException e) {
			// A NullPointerException is logged and the entry rejected.
			LogHelper.logError("", e);
		}
		return accept;
	}

	@Override
	public final void finalize() {
		// nothing.
	}

}
