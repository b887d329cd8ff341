/*
 * Continue button of the blur dialog: clears the OCR engine's initialized state and turns its
 * debug mode off.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

import com.fenvatia.android.bcr.image.OcrAdapter;

final class RecognizeBlurContinueListener implements
		android.content.DialogInterface.OnClickListener {
	final ARecognize activity;

	RecognizeBlurContinueListener(ARecognize activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OcrAdapter.clearInitialized();
		OcrAdapter.setDebugMode(false);
	}
}
