/*
 * Receives download-progress broadcasts and shows them as a notification with a progress bar,
 * keyed by the package name as tag plus an id. Each broadcast rebuilds the whole notification from
 * its extras. When progress reaches the maximum, the notification becomes dismissable, and tapping
 * it opens the saved APK with the package-archive type. A broadcast with the exit extra set
 * removes the notification instead.
 */
package com.fenvatia.android.bcr.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import mellerel.plate.number.R;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String actionString = intent.getAction();
    System.out.println("onReceive()---" + actionString);
    // Defaults to false, so a broadcast without this extra always posts or updates the
    // notification.
    boolean exit = intent.getBooleanExtra("exit", false);// 进度条是否退出？
    // With the defaults max 1 and progress 0, the download is treated as unfinished.
    int max = intent.getIntExtra("max", 1); // 最大值
    int progress = intent.getIntExtra("progress", 0);// 进度
    String apkPath = intent.getStringExtra("apkPath"); // 下载文件保存的路径
    String appName = intent.getStringExtra("appName");// 应用程序的名字
    String packageName = intent.getStringExtra("packageName"); // 包名
    // The id together with the packageName tag selects the notification to update or cancel, so
    // later broadcasts must send the same pair.
    int id = intent.getIntExtra("id", 1001);// ID
    NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    Notification notification = new Notification(R.drawable.icon,
        "正在下载新版本···", System.currentTimeMillis());
    // Keeps the in-progress notification from being cleared by the user.
    notification.flags = Notification.FLAG_NO_CLEAR;
    Intent clickIntent = new Intent();
    // 下载完毕后变成可点击的
    if (progress == max)
    {
      // This assignment replaces FLAG_NO_CLEAR rather than adding to it, so a finished download
      // can be swiped away and is removed when tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      clickIntent.setAction(Intent.ACTION_VIEW);
      System.out.println("apkPath = " + apkPath);
      // For example, with max 100 and progress 100, tapping opens this file as an installable
      // package.
      clickIntent.setDataAndType(Uri.fromFile(new File(apkPath)),
          "application/vnd.android.package-archive");
    }

    // FLAG_CANCEL_CURRENT drops any earlier pending intent, so the click action always matches the
    // latest broadcast. Before completion that is an empty intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
        clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    notification.contentIntent = pendingIntent;
    RemoteViews contentView = new RemoteViews(context.getPackageName(),
        R.layout.bcr_notification_remoteview_download);
    contentView.setTextViewText(R.id.notification_download_title, appName);
    // false makes the bar determinate, drawn as progress out of max.
    contentView.setProgressBar(R.id.notification_download_progress, max,
        progress, false);
    notification.contentView = contentView;
    if (!exit)
    {
      notificationManager.notify(packageName, id, notification);
    } else
    {
      // Cancels with the same tag and id that notify used, removing that download's notification.
      notificationManager.cancel(packageName, id);
    }

  }
}
