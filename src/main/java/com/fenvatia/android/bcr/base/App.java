/*
 * Holds process-wide static settings: storage paths, the app variant, the region letter and the
 * package name. The fields start with defaults, and App.onCreate replaces them using the installed
 * package name, so anything read before the Application is created sees the defaults. onCreate
 * also picks the config file name in Settings, resolves the device id and builds the directory
 * tree under the external mellerel folder. The path getters only build strings and never create
 * directories.
 */
package com.fenvatia.android.bcr.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fenvatia.android.bcr.camera.DeviceIdHasher;
import com.fenvatia.android.bcr.camera.Settings;

import java.io.File;
import java.util.Locale;

public class App extends Application {
  private static String TAG = "Applcation";

  /**
   * Region letter chosen by package name in onCreate; it keeps this default for any package not
   * matched there.
   */
  public static String region = "E";

  public static int appVariant = 2;
  
  private static String packageName = "scan.bcr";

  private static String appPath = "/data/data/scan.bcr";

  /**
   * This is only a default; onCreate replaces it with a tmp folder inside the app's files
   * directory.
   */
  public static String tmpPath = "/data/data/scan.bcr/tmp";
  
  /**
   * Read once when the class loads, so later storage changes are reflected neither here nor in
   * mellerelDir.
   */
  public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
  // mellerel dir can be obtained in APP by calling getMellerelDir
  public static final String mellerelDir = externalStoragePath + "/mellerel";
  
  public static String getAppPackage() {
    return packageName;
  }
  
  public static String getPlateNumberImagePath(final String fileName) {
    return App.getPlateNumberDir() + File.separator + fileName;
  }
  
  /**
   * Overwrites the locale on the resources' shared Configuration and records ui_language 3 in the
   * config preferences with a synchronous commit. It then applies the locale through
   * updateConfiguration. The log lines show the stored value and the locale before and after. Both
   * base activities call this after super.onCreate.
   */
  public static void forceChineseLocale(Context context) {
    Configuration config = context.getResources().getConfiguration();
    Log.i(TAG, "PreferencesBCR.getUiLanguage() = " + context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("ui_language", 0));
    Log.i(TAG, "Configuration.locale = " + config.locale.toString());
      config.locale = Locale.SIMPLIFIED_CHINESE;
      
      SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("ui_language", 3);
      editor.commit();
      
      context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
      Log.i(TAG, "------------------------------------------------------------");
      Log.i(TAG, "Configuration.locale = " + config.locale.toString());
  }
  
  public static String getAppPath() {
    return appPath;
  }
  
  /**
   * For fileName "a.jpg" this gives <mellerel>/images_plate_number/thumbs/thumb_a.jpg, a file
   * inside getThumbsDir.
   */
  public static String getThumbPath(final String fileName) {
    return getMellerelDir() + "/images_plate_number/thumbs/thumb_" + fileName;
  }
  
  public static String getLibPath() {
    return appPath + "/lib";
  }
  
  
  public static String getIconPath(final String fileName) {
    return getMellerelDir() + "/images_plate_number/icons/icon_" + fileName;
  }
  
  public static String getMellerelDir() {
    return mellerelDir;
  }
  
  public static String getPlateNumberDir() {
    return getMellerelDir() + "/images_plate_number";
  }
  
  public static String getThumbsDir() {
    return getMellerelDir() + "/images_plate_number" + "/thumbs";
  }
  
  public static String getIconsDir() {
    return getMellerelDir() + "/images_plate_number" + "/icons";
  }
  
  public static String getVCardDir() {
    return getMellerelDir() + "/vCard";
  }
  
  /**
   * Checks if at least 1 MB of external storage is available
   */
  public static boolean hasEnoughStorage() {
    // Integer division truncates. 1,048,575 bytes gives 0 MB and returns false, while 1,500,000
    // gives 1 and returns true. The -1 returned for unmounted storage also truncates to 0, so it
    // returns false.
    return (getAvailableStorage() / 1024 / 1024) < 1 ? false : true;
  }
  
  /**
   * Returns the free bytes on external storage, or -1 when that storage is not mounted.
   */
  public static long getAvailableStorage() {
    long size = 0;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File rootFile = Environment.getExternalStorageDirectory();
      StatFs statFs = new StatFs(rootFile.getPath());
      long blockSize = statFs.getBlockSize();
      long blocks = statFs.getAvailableBlocks();
      // Both factors are already long here, so multiplying the two int counts cannot overflow.
      size = blockSize * blocks;
    } else {
      size = -1;
    }
    return size;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d(TAG, "onConfigurationChanged(Configuration newConfig)");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    
    App.packageName = getPackageName();
    App.appPath = "/data/data/" + App.packageName;
    App.tmpPath = getFilesDir() + "/tmp";
    Log.i(TAG, "APP_PATH = " + App.appPath);
    
    // Packages matched below get their own variant, region and config file; any other package
    // keeps appVariant 2, region E and the existing Settings.configFileName.
    if ("scan.bcr.eu".equals(App.packageName) || "scan.bcr.eu.reg".equals(App.packageName)) {
      App.appVariant = 3;
      App.region = "F";
      Settings.configFileName = "bcr-eu.cfg";
    } else if("scan.bcr.jp".equals(App.packageName)) {
      App.appVariant = 12;
      App.region = "H";
      Settings.configFileName = "bcr-jp.cfg";
    } else if("scan.bcr.rs".equals(App.packageName)) {
    	App.appVariant = 11;
        App.region = "G";
    	Settings.configFileName = "bcr-rs.cfg";
    } else if("mellerel.plate.number".equals(App.packageName)) {
    	App.appVariant = 20;
    	App.region = "W";
    	Settings.configFileName = "pn.cfg";
    }
    
    DeviceIdHasher.resolveDeviceId(getBaseContext());
    
    // mkdirs here creates mellerel as well; the following mkdir calls only succeed because this
    // parent exists, and a failure is ignored silently.
    final File plateNumberImages = new File(getPlateNumberDir());
    if (!plateNumberImages.exists()) {
      plateNumberImages.mkdirs();
    }
    
    final File thumbs = new File(getThumbsDir());
    if (!thumbs.exists()) {
      thumbs.mkdir();
    }
    
    final File icons = new File(getIconsDir());
    if (!icons.exists()) {
      icons.mkdir();
    }
    
    final File vCard = new File(getVCardDir());
    if (!vCard.exists()) {
      vCard.mkdir();
    }
    
    // tmpPath lies under the internal files directory, so this mkdir does not depend on the
    // external folders created above.
    File tmpFile = new File(App.tmpPath);
    if (!tmpFile.exists()) {
      tmpFile.mkdir();
    }
    
    Log.d(TAG, "onCreate()");
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Log.d(TAG, "onLowMemory()");
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    Log.d(TAG, "onTerminate()");
  }
  
}
