/*
 * Shows an about screen that routes taps on its text views to a shared click listener, shows the
 * installed version, and offers four numbered dialogs. Background work lives in run(), which
 * performs whichever job pendingTask names: an update check, downloading an update package, or
 * uploading device info as a log. Results go back through the handler as messages, or as
 * broadcasts during a download. run() resets pendingTask to 0 before working, so pendingTask must
 * be set before each run() call.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.DeviceInfo;
import com.fenvatia.android.bcr.camera.VersionChecker;

import mellerel.plate.number.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 关于
 */
public class AAbout extends ActivityBCR implements Runnable {

	private TextView version;//软件版本
	private TextView introduction;//软件说明
	private TextView rate;//评价
	private TextView feedback;//给我反馈
	private TextView recommend;//推荐给朋友
	private TextView upgrade;//检查升级
	private TextView appLink1;//软件1
	private TextView appLink2;//软件2
	private TextView appLink3;//软件3
	private TextView appLink4;//软件4
	private TextView appLink5;//软件5
	private TextView api;//API
    private TextView customerTel;//客服电话
	/**
	 * Selects run()'s job: 1 checks for an update, 2 downloads the package, 3 uploads the log. Any
	 * other value makes run() do nothing.
	 */
	int pendingTask = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bcr_about);
	    introduction = (TextView) this.findViewById(R.id.about_introduction);
	    rate = (TextView) this.findViewById(R.id.about_rate);
	    feedback = (TextView) this.findViewById(R.id.about_feedback);
	    recommend = (TextView) this.findViewById(R.id.about_recommend);
	    upgrade = (TextView) this.findViewById(R.id.about_upgrade);
	    version = (TextView) this.findViewById(R.id.about_version);
	    appLink1 = (TextView) this.findViewById(R.id.about_app_1);
	    appLink2 = (TextView) this.findViewById(R.id.about_app_2);
	    appLink3 = (TextView) this.findViewById(R.id.about_app_3);
	    appLink4 = (TextView) this.findViewById(R.id.about_app_4);
	    appLink5 = (TextView) this.findViewById(R.id.about_app_5);
	    api = (TextView) this.findViewById(R.id.about_api);
	    api.setOnClickListener(clickListener);
	    customerTel = (TextView) this.findViewById(R.id.tv_customer_tel);
	    customerTel.setOnClickListener(clickListener);
	    
	    introduction.setOnClickListener(clickListener);
	    rate.setOnClickListener(clickListener);
	    feedback.setOnClickListener(clickListener);
	    recommend.setOnClickListener(clickListener);
	    upgrade.setOnClickListener(clickListener);
	    appLink1.setOnClickListener(clickListener);
	    appLink2.setOnClickListener(clickListener);
	    appLink3.setOnClickListener(clickListener);
	    appLink4.setOnClickListener(clickListener);
	    appLink5.setOnClickListener(clickListener);
	    
	    try {
	    	// Reads this package's own versionName. If the lookup fails, the same format string is
	    	// filled with an empty version instead.
	    	PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	    	version.setText(getString(R.string.about_version, pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			version.setText(getString(R.string.about_version, ""));
		}
	}
	
	/**
	 * Field initializers run when the activity object is built, before onCreate, so clickListener
	 * is already non-null when onCreate registers it on every view.
	 */
	private View.OnClickListener clickListener = new AboutClickListener(this);
	private Handler handler = new AboutHandler(this);
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1://检查更新
				ProgressDialog checkUpdate = new ProgressDialog(this);
				checkUpdate.setMessage(this.getString(R.string.about_dialog_check_update));
				checkUpdate.setCancelable(false);
				dialog = checkUpdate;
				break;
			case 2: {//升级
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setTitle(R.string.about_dialog_upgrade_title);
				// The upgrade dialog always shows this fixed text, whatever the update actually
				// contains.
				build.setMessage("更新内容。。。。");
				build.setPositiveButton(R.string.about_dialog_upgrade_ok, new UpdateDownloadListener(this));
				build.setNegativeButton(R.string.about_dialog_upgrade_cancel, new AboutDialogListener(this));
				dialog = build.create();
				break;
			}
			case 3: {//上传日志
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.about_dialog_log_title);
				builder.setMessage(R.string.about_dialog_log_msg);
				builder.setPositiveButton(R.string.ok, new AboutLogUploadListener(this));
				builder.setNegativeButton(R.string.cancel, new AboutDismissListener(this));
				dialog = builder.create();
				break;
			}
			case 4://日志上传中
				ProgressDialog logUpload = new ProgressDialog(this);
				logUpload.setTitle(R.string.dialog_tip);
				logUpload.setMessage(this.getString(R.string.about_log_uploading));
				// The user cannot dismiss this dialog. The log branch of run() closes it in its
				// finally block, after both success and failure.
				logUpload.setCancelable(false);
				dialog = logUpload;
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	public void run() {
		if (pendingTask == 1) {//检查更新
			// Cleared first so that a later run() with no new job set falls through every branch.
			pendingTask = 0;
			Message message = new Message();
			message.what = 1;
			// The handler receives what = 1 with arg1 = 1 when an update is available and arg1 = 0
			// otherwise.
			if (VersionChecker.isUpdateAvailable(AAbout.this)) {
				message.arg1 = 1;
			} else {
				message.arg1 = 0;
			}
			handler.sendMessage(message);
		} else if (pendingTask == 2) {//下载升级包
			pendingTask = 0;
            // The package is saved in the app's cache directory as the package name plus ".apk",
            // and the download URL uses the same file name.
            File apkFile  = new File(getCacheDir(), getPackageName() + ".apk");
            String apkUrl = "http://www.bcr-service.example/publicfiles/" + getPackageName() + ".apk";

            // One intent is reused for every broadcast, so extras pile up. Each later broadcast
            // still carries apkPath, appName, packageName and id 1001, plus the newest max and
            // progress values, and exit once a failure occurs.
            Intent updateBroadcast = new Intent( );
            updateBroadcast.setAction("com.fenvatia.android.bcr.UPGRADE_DOWNLOAD");
            updateBroadcast.putExtra("apkPath", apkFile.getPath());
            updateBroadcast.putExtra("appName", getString(R.string.app_name));
            updateBroadcast.putExtra("packageName", this.getPackageName());
            updateBroadcast.putExtra("id", 1001);
            sendBroadcast(updateBroadcast);
            
			try {
	            HttpURLConnection connection = (HttpURLConnection)new URL(apkUrl).openConnection();
	            String contentLength = connection.getHeaderField("content-Length");
	            int apkSize = 0;
	            // A missing or empty Content-Length header leaves apkSize at 0.
	            if (contentLength != null && contentLength.length() != 0) {
					apkSize = Integer.valueOf(contentLength);
				}
	            System.out.println("apkSize = " + apkSize);
				// max only reaches receivers with the first progress broadcast, because no
				// broadcast is sent here.
				updateBroadcast.putExtra("max", apkSize);
                InputStream in = connection.getInputStream();
                System.out.println("respondCode = " + connection.getResponseCode());
                FileOutputStream out = new FileOutputStream(apkFile);
                int progress = 0;
                int by;
                byte[] bb = new byte[1024 * 10];
                // Reads up to 10 KB at a time, and progress holds the running byte total. For
                // example, chunks of 10240, 10240 and 4520 bytes give broadcasts of 10240, 20480
                // and 24999 at most, since read may return fewer bytes.
                while (-1 != (by = in.read(bb))) {
                    out.write(bb, 0, by);
                    progress += by;
                    System.out.println("progress = " + progress);
                	updateBroadcast.putExtra("progress", progress);
                	sendBroadcast(updateBroadcast);
                }
                in.close();
                out.close();
                
                // Mode 604 gives the owner read and write and gives others read access, so the
                // cached file can be read outside this app. waitFor blocks until chmod exits.
                Process p = Runtime.getRuntime().exec("chmod 604 " + apkFile.getPath());
                p.waitFor();
            } catch (MalformedURLException e) {
                // Every failure path logs the error and broadcasts the accumulated intent with
                // exit = true.
                LogHelper.logError("upgrade", e);
            	updateBroadcast.putExtra("exit", true);
            	sendBroadcast(updateBroadcast);
			} catch (IOException e) {
                LogHelper.logError("upgrade", e);
            	updateBroadcast.putExtra("exit", true);
            	sendBroadcast(updateBroadcast);
			} catch (InterruptedException e) {
                LogHelper.logError("upgrade", e);
            	updateBroadcast.putExtra("exit", true);
            	sendBroadcast(updateBroadcast);
			}
		} else if (pendingTask == 3) {//上传日志
			pendingTask = 0;
			String log = DeviceInfo.getDeviceInfo(this);
			//去除Tab，空格和回车转为%20
			log = log.replaceAll("\t", "");
			log = log.replaceAll(" ", "%20");
			log = log.replaceAll("\n", "%20");
			log = log.replaceAll("\t", "%20");
			Log.i("scan.bcr", log);
			HttpPost post = new HttpPost("http://www.bcr-service.example/LogApi");
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("type", "1"));
			nvpList.add(new BasicNameValuePair("log", log));
			try {
				post.setEntity(new UrlEncodedFormEntity(nvpList,"UTF-8"));
				HttpClient client = new DefaultHttpClient();
				HttpResponse re = client.execute(post);
				// Message 3 is sent only for a 200 response whose body is not exactly "true", or
				// for an IOException. Any other status code sends nothing.
				if (re.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(re.getEntity());
					if (!"true".equals(result)) {
						handler.sendEmptyMessage(3);
					}
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(3);
			} finally {
				// Runs on every outcome, including success, so progress dialog 4 always closes
				// once the upload attempt ends.
				dismissDialog(4);
			}
		}
	}
}
