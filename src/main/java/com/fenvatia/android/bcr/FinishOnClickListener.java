/*
 * Closes the recognition activity when the dialog button it is attached to is pressed, whichever
 * button index arrives.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final ARecognize activity;

	FinishOnClickListener(ARecognize activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
