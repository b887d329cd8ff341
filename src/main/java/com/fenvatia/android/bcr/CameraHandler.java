/*
 * Handles each shutter result on the UI thread: what 1 means the photo was saved and obj holds its
 * name, and any other value means failure. Names gather in the activity's results list. In
 * unlocked mode that whole list is passed to ARecognize as single recognition, with request code
 * 113.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import mellerel.plate.number.R;

/**
 * In locked mode each photo is added to the batch and the preview restarts. Otherwise the first
 * photo goes straight to single recognition. A failed shot shows an error and restarts the preview.
 */
final class CameraHandler extends Handler {
	final ACamera cameraActivity;

	CameraHandler(ACamera activity) {
		cameraActivity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (cameraActivity.locked) {
			if (message.what == 1) {
				// Only the first saved photo of a batch swaps the model view for the done button,
				// because later photos find it already gone.
				if (cameraActivity.cameraModel.getVisibility() == View.VISIBLE) {
					cameraActivity.cameraModel.setVisibility(View.GONE);
					cameraActivity.doneButton.setVisibility(View.VISIBLE);
				}
				cameraActivity.results.add((String) message.obj);
				// The counter shows how many photos the batch now holds.
				cameraActivity.infoView.setText(String.valueOf(cameraActivity.results.size()));
			} else {
				Toast.makeText(cameraActivity, R.string.camera_take_picture_error, Toast.LENGTH_SHORT).show();
			}
			cameraActivity.cameraController.restartPreview();

		} else {
			if (message.what == 1) {
				cameraActivity.results.add((String) message.obj);
				Intent intent = new Intent(cameraActivity, ARecognize.class);
				intent.putExtra("imagesName", cameraActivity.results);
				intent.putExtra("fromCamera", true);
				intent.putExtra("recoType", 1);
				intent.putExtra("isMyCard", cameraActivity.getIntent().getBooleanExtra("isMyCard", false));
				cameraActivity.startActivityForResult(intent, 113);
			} else {
				Toast.makeText(cameraActivity, R.string.camera_take_picture_error, Toast.LENGTH_SHORT).show();
				cameraActivity.cameraController.restartPreview();
			}
		}
		// The shutter is enabled again after every message, success or failure, in both modes.
		cameraActivity.shutterButton.setEnabled(true);
	}
}
