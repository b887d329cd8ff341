/*
 * Starts image capture or selection for a new card from the image-source dialog. Choice 0 takes a
 * photo, either with the system camera writing to a new file or with the app's own camera screen,
 * depending on Settings. Any other choice opens an image picker. Each path uses its own request
 * code, 112, 105 or 111, so the activity's result handler can tell them apart.
 */
package com.fenvatia.android.bcr;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.Settings;

import java.io.File;

final class ImageSourceDialogListener implements DialogInterface.OnClickListener {
	final AMyCard card;

	ImageSourceDialogListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			if (Settings.isSysCamera()) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("android.intent.extra.screenOrientation", 0);
				intent.putExtra("android.intent.extra.videoQuality", 50);
				// The new file name is kept on the activity, because the capture intent writes to
				// this file through EXTRA_OUTPUT.
				card.imageName = FileUtil.newImageName();
				File file = new File(App.getPlateNumberDir(),
						card.imageName);
				System.out.println("path = " + card.imageName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
						1920000);
				card.startActivityForResult(intent,
						112);
			} else {
				Intent intent = new Intent(card, ACamera.class);
				intent.putExtra("isMyCard", true);
				card.startActivityForResult(intent,
						105);
			}
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				card.startActivityForResult(intent,
						111);
			} catch (ActivityNotFoundException anfe) {
				// When no picker app exists, the error is only logged and no screen opens.
				Log.i("", anfe.getMessage());
			}
		}
		// Removing the dialog makes the next showDialog(1) build it afresh.
		card.removeDialog(1);
	}
}
