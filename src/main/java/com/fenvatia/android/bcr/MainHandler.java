/*
 * Applies results posted back to the main screen's handler, one case per what code. For CSV export
 * and backup export and import, arg1 of 1 means success: a success reloads or toasts, and a
 * failure toasts. Code 2 removes dialog 4 and may open dialog 5. Code 9 offers the file named in
 * obj to a mail app. Unknown codes are ignored.
 */
package com.fenvatia.android.bcr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.App;

import mellerel.plate.number.R;

import java.io.File;

final class MainHandler extends Handler{
	final AMain main;
	
	MainHandler(AMain main){
		super();
		this.main=main;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
			case 2:
				main.removeDialog(4);
				if(msg.arg1==1){
					main.showDialog(5);
				}
				break;
			case 6://导出名片数据到CSV
				if(msg.arg1==1){
					main.reload();
				}else{
					Toast.makeText(main, R.string.bizcard_export_csv_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 7://导出备份
				if(msg.arg1==1){
					// On success, obj carries the string placed into the success message.
					Toast.makeText(main, main.getString(R.string.backup_export_success_tip,(String) msg.obj), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(main, R.string.backup_export_fail_tip, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 8://恢复备份
				if(msg.arg1==1){
					Toast.makeText(main, R.string.backup_import_success_tip, Toast.LENGTH_SHORT).show();
					main.reload();
				}else{
					Toast.makeText(main, R.string.backup_import_fail_tip, Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:
				// obj holds a file name under the external storage path, or null when the export
				// failed.
				if (msg.obj == null) break;
				try{
					File file = new File(App.externalStoragePath, (String) msg.obj);
					Uri uri = Uri.parse("mailto:");
					// A mail app is picked through the mailto selector; SEND carries the attachment.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setSelector(new Intent(Intent.ACTION_SENDTO, uri));
					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					// If no app matches the mailto selector, ActivityNotFoundException is thrown
					// and a toast is shown instead.
					main.startActivity(i);
				} catch(ActivityNotFoundException e){
					Toast.makeText(main, R.string.not_install_mail, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
