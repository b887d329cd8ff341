/*
 * Dialog confirm handler that starts a LogUploadTask, which posts device information in the
 * background and reports the outcome on the feedback screen.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class FeedbackLogConfirmListener implements DialogInterface.OnClickListener {

	final AFeedback feedback;

	FeedbackLogConfirmListener(final AFeedback feedback) {
		this.feedback = feedback;
	}

	public final void onClick(final DialogInterface dialog, final int which) {

		// 上传日志
		(new LogUploadTask(this)).execute(new String[] { });
	}

}
