/*
 * Error logging whose tag is App's package name, which stays scan.bcr until App.onCreate runs.
 */
package com.fenvatia.android.bcr.base;

import android.util.Log;

public final class LogHelper {
  public static void logError(final String msg) {
    Log.e(App.getAppPackage(), msg);
  }
  
  public static void logError(final String msg, final Throwable e) {
    Log.e(App.getAppPackage(), msg, e);
  }
}
