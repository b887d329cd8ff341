/*
 * Collects a feedback text together with an email address and a phone number, and offers to upload
 * a log. A character counter watches the content and updates the tip, which starts at 140. The
 * click listener drives the numbered dialogs: 1 while feedback is being sent, 2 to confirm a log
 * upload and 3 while that upload runs. submitFeedback makes a blocking HTTP POST, so it has to be
 * called off the main thread.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.LogHelper;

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

/**
 * 意见反馈
 */
public class AFeedback extends ActivityBCR {

	TextView contentTipView;//剩余字数
	EditText emailInput;//邮箱
	EditText phoneInput;//电话
	EditText contentInput;//反馈内容

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_feedback);
		emailInput = (EditText) findViewById(R.id.feedback_email);
		phoneInput = (EditText) findViewById(R.id.feedback_phone);
		contentInput = (EditText) findViewById(R.id.feedback_content);
		contentTipView = (TextView) findViewById(R.id.feedback_content_tip);
		// The tip starts with the full count of 140; FeedbackCharCounter updates it as the content
		// changes.
		contentTipView.setText(getString(R.string.feedback_content_tip, 140));
		contentInput.addTextChangedListener(new FeedbackCharCounter(this));

		View.OnClickListener clickListener = new FeedbackClickListener(this);
		findViewById(R.id.feedback_commit).setOnClickListener(clickListener);
		findViewById(R.id.feedback_report_log).setOnClickListener(clickListener);
		findViewById(R.id.feedback_cancel).setOnClickListener(clickListener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// Not cancelable, so the user waits until sending ends.
			case 1: {//提交中
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage(getString(R.string.feedback_committing));
				dialog.setCancelable(false);
				return dialog;
			}
			case 2: {//上传日志
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.about_dialog_log_title);
				builder.setMessage(R.string.about_dialog_log_msg);
				builder.setPositiveButton(R.string.ok, new FeedbackLogConfirmListener(this));
				builder.setNegativeButton(R.string.cancel, new FeedbackDismissListener(this));
				return builder.create();
			}
			case 3: {//日志上传中
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setTitle(R.string.dialog_tip);
				dialog.setMessage(getString(R.string.about_log_uploading));
				dialog.setCancelable(false);
				return dialog;
			}
		}
		return super.onCreateDialog(id);
	}

	/** 提交反馈：表单发往服务的 LogApi，服务回答 "true" 即成功 */
	static Boolean submitFeedback(String email, String phone, String content) {
		HttpPost post = new HttpPost("http://www.bcr-service.example/LogApi");
		List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
		// The form sends type fixed at 2, then the three inputs as given.
		nvpList.add(new BasicNameValuePair("type", "2"));
		nvpList.add(new BasicNameValuePair("email", email));
		nvpList.add(new BasicNameValuePair("phone", phone));
		nvpList.add(new BasicNameValuePair("content", content));
		try {
			// UTF-8 form encoding keeps non-ASCII content intact.
			post.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
			HttpResponse re = new DefaultHttpClient().execute(post);
			// Success needs both HTTP 200 and a body of exactly "true"; any other status or body
			// gives false.
			return re.getStatusLine().getStatusCode() == 200 && "true".equals(EntityUtils.toString(re.getEntity()));
		} catch (IOException e) {
			LogHelper.logError("feedback", e);
			return false;
		}
	}
}
