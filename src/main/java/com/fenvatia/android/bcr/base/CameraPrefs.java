/*
 * Small helpers over the same config preferences file that App.forceChineseLocale writes, storing
 * an integer count and the camera flash mode string.
 */
package com.fenvatia.android.bcr.base;

import android.content.Context;
import android.content.SharedPreferences;

public final class CameraPrefs {
  public static int getCount(final Context context) {
    return context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("count", 0);
  }
  
  public static void setCameraFlashMode(final Context context, final String flashMode) {
    final SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = config.edit();
    editor.putString("camera_flash_mode", flashMode);
    editor.commit();
  }
  
  /**
   * Reads through getCount, which yields 0 when the key is unset, so the first call stores 1;
   * commit writes synchronously before returning.
   */
  public static void incrementCount(final Context context) {
    final SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = config.edit();
    editor.putInt("count", getCount(context) + 1);
    editor.commit();
  }
}
