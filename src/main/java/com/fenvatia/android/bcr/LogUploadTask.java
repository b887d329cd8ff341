/*
 * Uploads device information for the feedback screen as an AsyncTask started by
 * FeedbackLogConfirmListener. onPreExecute shows dialog 3, the background step posts the log form,
 * and onPostExecute dismisses dialog 3 and shows a done or failed toast.
 */
package com.fenvatia.android.bcr;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.DeviceInfo;

import mellerel.plate.number.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

final class LogUploadTask extends AsyncTask<String, Object, Boolean> {

	final FeedbackLogConfirmListener dialogListener;

	LogUploadTask(final FeedbackLogConfirmListener dialogListener) {
		super();

		this.dialogListener = dialogListener;
	}

	/** 上传记录信息 */
	private Boolean uploadLog() {
		// Tabs are removed and spaces and newlines become %20 before the text is logged and
		// form-encoded.
		String deviceInfo = DeviceInfo.getDeviceInfo(dialogListener.feedback);
		deviceInfo = deviceInfo.replaceAll("\t", "").replaceAll(" ", "%20");
		deviceInfo = deviceInfo.replaceAll("\n", "%20");
		deviceInfo = deviceInfo.replaceAll("\t", "%20");
		Log.i("scan.bcr", deviceInfo);
		HttpPost request = new HttpPost("http://upload.example/LogApi");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 类型
		params.add(new BasicNameValuePair("type", "1"));
		// 内容
		params.add(new BasicNameValuePair("log", deviceInfo));
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			// A new DefaultHttpClient is created for each upload, and the request runs
			// synchronously on the worker thread.
			HttpResponse response = (new DefaultHttpClient()).execute(request);
			// Success needs both status 200 and a body of exactly "true"; any other status or
			// body, or an IOException, gives false.
			if ((response.getStatusLine().getStatusCode() != 200)
					|| (!"true".equals(EntityUtils.toString(response
							.getEntity())))) {
				return false;
			}
			return true;
		} catch (IOException e) {
		}
		return false;
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		return uploadLog();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		dialogListener.feedback.dismissDialog(3);
		if (result) {
			Toast.makeText(dialogListener.feedback,
					R.string.about_log_upload_done, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(dialogListener.feedback,
					R.string.about_log_upload_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		dialogListener.feedback.showDialog(3);
	}

}
