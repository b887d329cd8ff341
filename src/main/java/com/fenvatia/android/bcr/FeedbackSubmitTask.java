/*
 * Created by FeedbackClickListener with the three form strings, which reach
 * AFeedback.submitFeedback on a worker thread. The Boolean result then decides on the UI thread
 * whether the feedback screen closes or a failure toast appears.
 */
package com.fenvatia.android.bcr;

import android.os.AsyncTask;
import android.widget.Toast;

import mellerel.plate.number.R;

/**
 * Posts the feedback form to the service off the UI thread while dialog 1 is shown.
 */
final class FeedbackSubmitTask extends AsyncTask<String, Object, Boolean> {

	final FeedbackClickListener clickListener;

	FeedbackSubmitTask(final FeedbackClickListener clickListener) {
		super();

		this.clickListener = clickListener;
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		// Params must arrive in the order email, phone, content, the order FeedbackClickListener
		// passes them in.
		return AFeedback.submitFeedback(params[0], params[1], params[2]);
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// Dialog 1 is dismissed for both outcomes, so a failed submit leaves the form open for
		// another try.
		clickListener.feedback.dismissDialog(1);
		if (result) {
			clickListener.feedback.finish();
		} else {
			Toast.makeText(clickListener.feedback, R.string.feedback_commit_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		clickListener.feedback.showDialog(1);
	}

}
