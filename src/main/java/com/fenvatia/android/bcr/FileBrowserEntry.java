/*
 * Plain holder for one browser row: name, full path and directory flag.
 */
package com.fenvatia.android.bcr;

final class FileBrowserEntry {
	
	String name;
	boolean directory;
	String path;
	
	FileBrowserEntry() {
		// nothing.
	}
	
}
