/*
 * Handles messages posted to the card screen. Only code 9 acts: its obj is a vCard file name under
 * the vCard directory, which is sent to a mail app as an attachment. Other codes are ignored.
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

final class MailHandler extends Handler {

	final AMyCard activity;

	MailHandler(AMyCard activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 9:

			try {
				File file = new File(App.getVCardDir(), (String) msg.obj);
				Uri uri = Uri.parse("mailto:");
				// A mail app is picked through the mailto selector; SEND carries the attachment.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setSelector(new Intent(Intent.ACTION_SENDTO, uri));
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				activity.startActivity(i);

			} catch (ActivityNotFoundException e) {
				// When no mail app can take the intent, a short toast is shown in place of a
				// crash.
				Toast.makeText(activity, R.string.not_install_mail,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
