/*
 * Dialog button handler that takes no action when clicked; the AFeedback reference it keeps is
 * never used.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class FeedbackDismissListener implements DialogInterface.OnClickListener {

	final AFeedback feedback;

	FeedbackDismissListener(final AFeedback feedback) {
		this.feedback = feedback;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing.
	}

}
