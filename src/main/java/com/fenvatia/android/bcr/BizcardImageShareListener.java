package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import mellerel.plate.number.R;

import java.io.File;

/**
 * Share dialog of ABizcardImage: item 0 sends the card image, any other item exports the card and
 * mails it (state 2 on the activity's worker thread).
 */
final class BizcardImageShareListener implements DialogInterface.OnClickListener {
	final ABizcardImage image;

	BizcardImageShareListener(ABizcardImage image) {
		this.image = image;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// A null path or a missing file goes to the toast below, so no stream is sent for a
			// file that is not there.
			if (image.bizcard.imagePath != null && new File(image.bizcard.imagePath).exists()) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image.bizcard.imagePath)));
				// The type is always image/jpeg, and the file's extension is not checked.
				intent.setType("image/jpeg");
				image.startActivity(intent);
			} else {
				Toast.makeText(image, R.string.bizcard_share_no_image, Toast.LENGTH_SHORT).show();
			}
		} else {
			image.showDialog(8);
			image.state = 2;
			// State 2 is written before start(), so the worker thread sees it.
			new Thread(image).start();
		}
	}
}
