/*
 * Handles messages for the about screen on the handler's thread: a version-check reply closes
 * dialog 1, then opens dialog 2 or shows an up-to-date toast, and what 3 only shows an
 * upload-failure toast.
 */
package com.fenvatia.android.bcr;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mellerel.plate.number.R;

final class AboutHandler extends Handler{
	final AAbout about;

	AboutHandler(AAbout about){
		super();
		this.about=about;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages with any other what value fall through and are ignored.
		switch(msg.what) {
		case 1://检查版本升级
			about.dismissDialog(1);
			if(msg.arg1==1) {
				about.showDialog(2);//提示升级
			} else {
				Toast.makeText(about,R.string.about_version_lastest, Toast.LENGTH_SHORT).show();
			}
			break;
		case 3://上传日志
			Toast.makeText(about,R.string.about_log_upload_failed, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
