/*
 * Handles taps on the about screen by view id. Upgrade starts a background task on the about
 * activity, and the other items start share, feedback, help, store, web or phone intents. Intents
 * that may have no handler are wrapped so a failure shows a toast instead of throwing.
 */
package com.fenvatia.android.bcr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import mellerel.plate.number.R;

final class AboutClickListener implements View.OnClickListener {
	final AAbout aboutActivity;

	AboutClickListener(AAbout activity) {
		aboutActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// Dialog 1 is shown and pendingTask is set before the thread starts, because the thread
		// runs aboutActivity itself and reads that field.
		case R.id.about_upgrade: {
			aboutActivity.showDialog(1);
			aboutActivity.pendingTask = 1;
			new Thread(aboutActivity).start();
			break;
		}
		case R.id.about_recommend: {
			// A plain-text ACTION_SEND lets the user pick any app to share the recommendation
			// text.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, aboutActivity.getString(R.string.about_recommend_content));
			aboutActivity.startActivity(intent);
			break;
		}
		case R.id.about_feedback: {
			Intent intent = new Intent(aboutActivity, AFeedback.class);
			aboutActivity.startActivity(intent);
			break;
		}
		case R.id.about_rate: {
			try {
				// Opens this app's own store page by package name. Limiting the intent to one
				// package throws ActivityNotFoundException when that app is absent, and the catch
				// turns it into a toast.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + aboutActivity.getPackageName()));
				intent.setPackage("com.android.vending");
				aboutActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(aboutActivity, R.string.about_no_install_market_can_not_rate, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.about_introduction: {
			Intent intent = new Intent(aboutActivity, AHelp.class);
			aboutActivity.startActivity(intent);
			break;
		}
		case R.id.about_api: {
			String tutorialUrl = "http://www.ocrsite.example/";
			Uri uri = Uri.parse(tutorialUrl);
			// Any failure to start a viewer shows the market-missing message, which this branch
			// reuses.
			try {
				aboutActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				Toast.makeText(aboutActivity,
						aboutActivity.getResources().getString(R.string.about_no_install_market), Toast.LENGTH_SHORT)
						.show();
			}

			break;
		}
		// The app items below differ only in the package id placed in the market URI, and each
		// shows the same toast when no handler exists.
		case R.id.about_app_1: {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + "cn.fenvatia.cclauncher"));
				aboutActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(aboutActivity, R.string.about_no_install_market, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.about_app_2: {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + "com.scan.android.society"));
				aboutActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(aboutActivity, R.string.about_no_install_market, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.about_app_3: {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "scan.bcr.ch"));
				aboutActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(aboutActivity, R.string.about_no_install_market, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.about_app_4: {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "mellerel.doc.reader"));
				aboutActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(aboutActivity, R.string.about_no_install_market, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.about_app_5: {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "mellerel.net"));
				aboutActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(aboutActivity, R.string.about_no_install_market, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.tv_customer_tel: {
			String tel = "5550100000";
			Intent it = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer. A missing
			// handler or a SecurityException from lacking call permission is caught and shown as a
			// toast.
			it.setAction("android.intent.action.CALL");
			try {
				it.setData(Uri.parse("tel:" + tel));
				aboutActivity.startActivity(it);
			} catch (Exception e) {
				Toast.makeText(aboutActivity.getApplicationContext(),
						aboutActivity.getString(R.string.not_install_phone), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
