/*
 * Reacts to a tap on a file browser row: a directory is appended to currentPath and the list
 * refreshed, while a file name goes into selectedName. Whenever selectedName then holds non-blank
 * text, it is made a full path and returned as the file_path extra with RESULT_OK, finishing the
 * browser.
 */
package com.fenvatia.android.bcr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FileBrowserItemClickListener
	implements AdapterView.OnItemClickListener {

	final AFileBrowser browser;

	FileBrowserItemClickListener(final AFileBrowser browser) {
		this.browser = browser;
	}

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		if(view == null || position < 0 || position >= browser.entries.size()){
			// do nothing.
		}else{
			FileBrowserEntry entry = browser.entries.get(position);
			if(entry == null){
				// do nothing.
			}else{
				if(entry.directory){
					// From "/" a tap on "sdcard" gives "/sdcard"; from "/sdcard" a tap on "DCIM"
					// gives "/sdcard/DCIM".
					if(!browser.currentPath.equals("/")){
						browser.currentPath = browser.currentPath + "/" + entry.name;
					}else{
						browser.currentPath = browser.currentPath + entry.name;
					}
					browser.pathView.setText(browser.currentPath);
					browser.refresh();
				}else{
					browser.selectedName = entry.name;
				}
			}
		}
		
		//选择的文件的完整路径名
		if(browser.selectedName != null && browser.selectedName.trim().length() > 0){
			// This runs after every tap, including directory taps and ignored positions, so a
			// non-blank selectedName always ends the browser.
			if(!browser.currentPath.equals("/")){
				browser.selectedName = browser.currentPath + "/" + browser.selectedName;
			}else{
				browser.selectedName = browser.currentPath + browser.selectedName;
			}
			
			Intent intent = new Intent();
			intent.putExtra("file_path", browser.selectedName);
			browser.setResult(Activity.RESULT_OK, intent);
			browser.finish();
		}
	}

}
