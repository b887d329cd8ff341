/*
 * Handler on the card image screen that turns messages into user feedback; each message's obj
 * carries a file name. What 1 shows an export success toast with that name. What 2 opens a mailto
 * send intent with that file, under the external storage path, attached as a stream, and shows a
 * toast when no app can take the intent.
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

final class BizcardImageHandler extends Handler {

	final ABizcardImage image;

	BizcardImageHandler(ABizcardImage image) {
		this.image = image;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(this.image, image.getString(
					R.string.bizcard_image_export_success,
					(String) msg.obj)
					, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// startActivity throws ActivityNotFoundException when no activity matches the intent,
			// and that is caught below.
			try {
				Intent intent = new Intent("android.intent.action.SENDTO",
						Uri.parse("mailto:"));
				intent.putExtra(
						"android.intent.extra.STREAM",
						Uri.fromFile(new File(App.externalStoragePath,
								(String) msg.obj)));
				this.image.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.image, R.string.not_install_mail, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
