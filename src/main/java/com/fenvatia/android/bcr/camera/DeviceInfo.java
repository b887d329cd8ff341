/*
 * Builds a plain-text diagnostic report: a formatted resource string filled with the app version,
 * device model, OS release, parsed kernel version and build display id, then the package name and
 * the app's error-level logcat lines. readKernelVersion and getAppVersion feed getDeviceInfo, and
 * each returns a placeholder ("Unavailable" or "?") when its lookup fails, so the report is still
 * produced.
 */
package com.fenvatia.android.bcr.camera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenvatia.android.bcr.base.LogHelper;

import mellerel.plate.number.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
   * helper class to generate device info together with the app's error log
   *
   */
  public final class DeviceInfo
  {
    private static String readKernelVersion()
    {
      final String filename = "/proc/version";
      String version = "Unavailable";

      try
      {
        BufferedReader rdr = new BufferedReader(new FileReader(filename), 256);
        String line;

        try
        {
          line = rdr.readLine();
        }
        finally
        {
          rdr.close();
        }

        Pattern versionPattern = Pattern.compile("\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\([^)]+\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)");
        Matcher m = versionPattern.matcher(line);
        if (!m.matches())
        {
          LogHelper.logError("Regex did not match on /proc/version: " + line);
        }
        else if (m.groupCount() < 4)
        {
          LogHelper.logError("Regex match on /proc/version only returned " + m.groupCount() + " groups");
        }
        else
        {
          // For the example above this yields "3.4.0\nuser@host #1\nSMP".
          version = (new StringBuilder(m.group(1)).append("\n").append(m.group(2)).append(" ").append(m.group(3)).append("\n").append(m.group(4))).toString();
        }
      }
      catch (IOException e)
      {
        LogHelper.logError("IO Exception when getting kernel version for Device Info screen", e);
      }

      return version;
    }

    public static String getDeviceInfo(Context context)
    {
      String deviceInfo = context.getString(R.string.device_info, getAppVersion(context), Build.MODEL, Build.VERSION.RELEASE, readKernelVersion(), Build.DISPLAY);

      StringBuilder sb = new StringBuilder();
      sb.append(deviceInfo);
      sb.append("\n");
      sb.append("app : "+context.getPackageName());
      sb.append("\n");
      try
      {
        // dump the app's error entries from logcat
        ArrayList<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");
        // -d dumps the buffer and exits, so the read loop below reaches end of stream; -s silences
        // every tag but the filter, which keeps only error entries tagged with the package name.
        commandLine.add("-d");
        commandLine.add("-v");
        commandLine.add("time");
        commandLine.add("-s");
        commandLine.add(context.getPackageName()+":E");

        Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
          sb.append(line);
          sb.append("\n");
        }
        
      }
      catch (IOException e)
      {
        // A failed exec or read keeps the lines appended so far and still returns the report.
        LogHelper.logError("", e);
      }

      return sb.toString();
    }

    /**
     * gets the application version to display
     *
     */
    private static String getAppVersion(Context context)
    {
      String appVersion = "?";
      PackageManager manager = context.getPackageManager();
      PackageInfo info = null;
      try
      {
        info = manager.getPackageInfo(context.getPackageName(), 0);
        appVersion = info.versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        
      }

      return appVersion;
    }
  }
