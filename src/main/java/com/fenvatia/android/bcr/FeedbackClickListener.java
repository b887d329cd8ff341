/*
 * Handles the feedback screen's buttons: commit validates the form and starts a
 * FeedbackSubmitTask, report-log opens dialog 2, and cancel closes the activity.
 */
package com.fenvatia.android.bcr;

import android.view.View;
import android.widget.Toast;

import mellerel.plate.number.R;

final class FeedbackClickListener implements View.OnClickListener {

	final AFeedback feedback;

	FeedbackClickListener(final AFeedback feedback) {
		this.feedback = feedback;
	}

	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.feedback_commit:
			// Fields are checked in the order email, phone, content; the first empty one gets its
			// own toast and stops the submit.
			String email = feedback.emailInput.getText().toString();
			if (email == null || "".equals(email)) {
				Toast.makeText(feedback, R.string.feedback_email_null, Toast.LENGTH_SHORT).show();
				return;
			}
			String phone = feedback.phoneInput.getText().toString();
			if (phone == null || "".equals(phone)) {
				Toast.makeText(feedback, R.string.feedback_phone_null, Toast.LENGTH_SHORT).show();
				return;
			}
			String content = feedback.contentInput.getText().toString();
			if (content == null || "".equals(content)) {
				Toast.makeText(feedback, R.string.feedback_content_null, Toast.LENGTH_SHORT).show();
				return;
			}
			// Content needs at least 10 characters, so a 9-character message is rejected while one
			// of 10 is sent.
			if (content.length() < 10) {
				Toast.makeText(feedback, R.string.feedback_content_less_then, Toast.LENGTH_SHORT).show();
				return;
			}
			(new FeedbackSubmitTask(this))
				.execute(new String[] {email, phone, content});
			break;
		case R.id.feedback_report_log:
			feedback.showDialog(2);
			break;
		case R.id.feedback_cancel:
			feedback.finish();
			break;
		}
	}
}
