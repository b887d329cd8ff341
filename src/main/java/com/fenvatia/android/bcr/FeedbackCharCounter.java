/*
 * Keeps the feedback screen's tip text showing how many of 140 characters remain, updating it
 * after every edit.
 */
package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

import mellerel.plate.number.R;

final class FeedbackCharCounter implements TextWatcher {

	final AFeedback feedback;

	FeedbackCharCounter(final AFeedback feedback) {
		this.feedback = feedback;
	}

	public final void afterTextChanged(Editable editable) {
		// The value is 140 minus the current length, so 25 characters give 115; it is not clamped
		// and goes negative past 140.
		feedback.contentTipView.setText(
				feedback.getString(R.string.feedback_content_tip,
						140 - editable.length()));
	}

	public final void beforeTextChanged(
			CharSequence s, int start, int count, int after) {
		// nothing
	}

	public final void onTextChanged(
			CharSequence s, int start, int before, int count) {
		// nothing
	}

}
