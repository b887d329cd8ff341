/*
 * Holds app-wide options in static fields and fills them from a key=value text file the first time
 * any getter or setter runs, through ensureLoaded and loadConfig. Setters change only memory.
 * saveConfig writes every option back to the primary file and, when a license is set, a single
 * License line to a secondary file. loadLicenseBackup reads that secondary file only while license
 * is still empty, so a license found in the primary file wins.
 */
package com.fenvatia.android.bcr.camera;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public final class Settings
{
	/**
	 * Set before loadConfig runs, so a failed or partial load is not retried. Because it is
	 * public, resetting it to false makes the next access parse the file again over the current
	 * values.
	 */
	public static boolean loaded = false;

	/**
	 * Read only when the two paths below are built at class initialisation, so changing it later
	 * does not move either file.
	 */
	public static String configFileName = "bcr.cfg";
	/**
	 * An empty value means no license. saveConfig writes the secondary file only when this is
	 * non-empty, and loadLicenseBackup reads that file only while it is empty.
	 */
	public static String license = "";
	private static boolean sysCamera = false;
	private static boolean blurDetection = true; //default is true
	private static boolean use86Prefix = false; //default is false
	private static boolean autoCapture = true;
	/**
	 * The setter takes any int, but loadConfig accepts only 1, 2, 3, 4, 6 or 7 from the file. Any
	 * other value keeps the current one.
	 */
	private static int ocrLanguage = 2;
	/**
	 * saveConfig never writes this. On load it is derived from UiLan: 3 for language 4, and 1 for
	 * languages 1 to 3.
	 */
	private static int uiMode = 1;
	private static int uiLanguage = 1;
	private static int trialTimes = 0;
	private static int gridNum = 3;
	private static boolean oneExTipEnabled = true;
	private static boolean allExTipEnabled = true;
	private static boolean loadCsvTipEnabled = true;
	private static boolean spareFlagA = true;
	private static boolean spareFlagB = true;
	private static String spareTextA = "";
	private static String spareTextB = "";

	/**
	 * The primary file holds every option; the secondary file holds only the License line.
	 */
	private static String primaryConfigPath = new StringBuilder(String.valueOf(App.getMellerelDir())).append("/").append(configFileName).toString();
	private static String secondaryConfigPath = new StringBuilder(String.valueOf(App.getAppPath())).append("/").append(configFileName).toString();

	public static String getLicense()
	{
		ensureLoaded();
		return license;
	}

	/**
	 * Changes only memory, and unlike loading UiLan from the file it leaves uiMode as it is. Call
	 * saveConfig to persist it.
	 */
	public static void setUiLanguage(int language)
	{
		ensureLoaded();
		uiLanguage = language;
	}

	public static int getUiLanguage()
	{
		ensureLoaded();
		return uiLanguage;
	}

	public static void setSysCamera(boolean enabled)
	{
		ensureLoaded();
		sysCamera = enabled;
	}

	public static void setOcrLanguage(int language)
	{
		ensureLoaded();
		ocrLanguage = language;
	}

	public static boolean isLoadCsvTipEnabled()
	{
		ensureLoaded();
		return loadCsvTipEnabled;
	}

	public static int getOcrLanguage()
	{
		ensureLoaded();
		return ocrLanguage;
	}

	public static void setUiMode(int mode)
	{
		ensureLoaded();
		uiMode = mode;
	}

	public static int getUiMode()
	{
		ensureLoaded();
		return uiMode;
	}

	public static boolean isSysCamera()
	{
		ensureLoaded();
		return sysCamera;
	}

	public static boolean isAvailable()
	{
		ensureLoaded();
		return true;
	}

	/**
	 * True only when the stored license text equals DeviceIdHasher.getDeviceId() exactly.
	 */
	public static boolean isLicensedToDevice()
	{
		ensureLoaded();
		ensureLoaded();
		return license.equals(DeviceIdHasher.getDeviceId());
	}

	/**
	 * Returns true when the primary write succeeds, and a failed secondary write is only logged.
	 * This does not call ensureLoaded, so calling it before any getter or setter overwrites the
	 * file with the field defaults. Booleans are written as 1 or 0, and uiMode is not written.
	 */
	public static boolean saveConfig()
	{
		boolean bool = false;
		try
		{
			File localFile = new File(primaryConfigPath);
			FileWriter localFileWriter = new FileWriter(localFile);
			BufferedWriter localBufferedWriter = new BufferedWriter(localFileWriter);
			localBufferedWriter.write("Trialtimes=" + trialTimes + "\nGridNum=" + gridNum + "\nSysCamera=" + (sysCamera ? "1" : "0") + "\nBlurDet=" + (blurDetection ? "1" : "0") + "\n+86=" + (use86Prefix ? "1" : "0")
					+ "\nOneExTipOn=" + (oneExTipEnabled ? "1" : "0") + "\nAllExTipOn=" + (allExTipEnabled ? "1" : "0")
					+ "\nLoadCsvTipOn=" + (loadCsvTipEnabled ? "1" : "0") + "\nUiLan=" + uiLanguage + "\nOcrLan=" + ocrLanguage + "\nAutoCap=" + (autoCapture ? "1" : "0") + "\nLicense=" + license);
			// Closing the BufferedWriter first flushes its buffer into the FileWriter; otherwise
			// the file could stay empty.
			localBufferedWriter.close();
			localFileWriter.close();
			bool = true;
		}
		catch (Exception localException1)
		{
			LogHelper.logError("", localException1);
		}
		// Runs even when the primary write failed.
		if (license.length() > 0)
		{
			try
			{
				File localFile = new File(secondaryConfigPath);
				FileWriter localFileWriter = new FileWriter(localFile);
				BufferedWriter localBufferedWriter = new BufferedWriter(localFileWriter);
				localBufferedWriter.write("License=" + license);
				localBufferedWriter.close();
				localFileWriter.close();
			}
			catch (Exception localException2)
			{
				LogHelper.logError("", localException2);
			}
		}
		return bool;
	}

	private static void ensureLoaded()
	{
		if (!loaded)
		{
			loaded = true;
			loadConfig();
		}
	}

	/**
	 * Branches on FileUtil.createFileOrGetSize. A negative result tries the backup license and
	 * returns false. Zero tries the backup, then writes the defaults with saveConfig and returns
	 * its result. A positive result parses the file and then tries the backup. Keys missing from
	 * the file keep their current values.
	 */
	private static boolean loadConfig()
	{
		boolean bool = true;
		int i = FileUtil.createFileOrGetSize(primaryConfigPath);
		if (i >= 0) {
			if (i > 0) {
				try
				{
					File localFile = new File(primaryConfigPath);
					FileReader localFileReader = new FileReader(localFile);
					BufferedReader localBufferedReader = new BufferedReader(localFileReader);
					while (true)
					{
						String str1 = localBufferedReader.readLine();
						if (str1 == null)
							break;
						// Each line is trimmed, cut at the first ';', and split at the first '='.
						// For example, " GridNum = 4 ; x" gives key GridNum and value 4. Unknown
						// keys are skipped, and a repeated key keeps its last value.
						String str2 = str1.trim();
						if (str2.length() <= 0)
							continue;
						int j = str2.indexOf(";");
						if (j != -1)
							str2 = str2.substring(0, j).trim();
						if (str2.length() <= 0)
							continue;
						int k = str2.indexOf("=");
						if (k == -1)
							continue;
						String str3 = str2.substring(0, k).trim();
						String str4 = str2.substring(k + 1).trim();
						if (str3.equals("Trialtimes")) {
							// A value that is not a number makes parseInt throw, which ends the
							// loop, so later lines are not applied.
							trialTimes = Integer.parseInt(str4);
						}
						else if (str3.equals("GridNum")) {
							gridNum = Integer.parseInt(str4);
						}
						else if (str3.equals("SysCamera")) {
							// Only the exact text "1" turns this on.
							if (str4.equals("1"))
								sysCamera = true;
							else
								sysCamera = false;
						}
						else if (str3.equals("BlurDet")) {
							// Only the exact text "0" turns this off, so any other value, even
							// "no", leaves it on. The same applies to +86, OneExTipOn, AllExTipOn,
							// LoadCsvTipOn and AutoCap.
							if (str4.equals("0"))
								blurDetection = false;
							else
								blurDetection = true;
						}
						else if (str3.equals("+86")) {
							if (str4.equals("0"))
								use86Prefix = false;
							else
								use86Prefix = true;
						}
						else if (str3.equals("OneExTipOn")) {
							if (str4.equals("0"))
								oneExTipEnabled = false;
							else
								oneExTipEnabled = true;
						}
						else if (str3.equals("AllExTipOn")) {
							if (str4.equals("0"))
								allExTipEnabled = false;
							else
								allExTipEnabled = true;
						}
						else if (str3.equals("LoadCsvTipOn")) {
							if (str4.equals("0"))
								loadCsvTipEnabled = false;
							else
								loadCsvTipEnabled = true;
						}
						else if (str3.equals("UiLan")) {
							// Values outside 1 to 4 are ignored and leave both uiLanguage and
							// uiMode unchanged.
							if (str4.equals("1"))
							{
								uiLanguage = 1;
								uiMode = 1;
							}
							else if (str4.equals("2"))
							{
								uiLanguage = 2;
								uiMode = 1;
							}
							else if (str4.equals("3"))
							{
								uiLanguage = 3;
								uiMode = 1;
							}
							else if (str4.equals("4"))
							{
								uiLanguage = 4;
								uiMode = 3;
							}
						}
						else if (str3.equals("OcrLan")) {
							if (str4.equals("1"))
								ocrLanguage = 1;
							else if (str4.equals("2"))
								ocrLanguage = 2;
							else if (str4.equals("3"))
								ocrLanguage = 3;
							else if (str4.equals("4"))
								ocrLanguage = 4;
							else if (str4.equals("6"))
								ocrLanguage = 6;
							else if (str4.equals("7"))
								ocrLanguage = 7;
						}
						else if (str3.equals("AutoCap")) {
							if (str4.equals("0"))
								autoCapture = false;
							else
								autoCapture = true;
						}
						else if (str3.equals("License")) {
							license = str4;
						}
					}
					localBufferedReader.close();
					localFileReader.close();
				}
				catch (Exception localException)
				{
					LogHelper.logError("", localException);
					// Returns false, but the backup license is still tried below.
					bool = false;
				}
				loadLicenseBackup();
			}
			else {
				loadLicenseBackup();
				// An empty file gets the current defaults written into it, so the next load has
				// content to parse.
				bool = saveConfig();
			}
		}
		else {
			loadLicenseBackup();
			bool = false;
		}
		return bool;
	}

	private static void loadLicenseBackup()
	{
		// Reads only while license is empty and the size check reports content. It uses the same
		// ';' and '=' parsing as loadConfig, ignores every key but License, and keeps the last
		// License line.
		if ((license.length() <= 0) && (FileUtil.createFileOrGetSize(secondaryConfigPath) > 0)) try {
			File localFile = new File(secondaryConfigPath);
			FileReader localFileReader = new FileReader(localFile);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader);
			while (true)
			{
				String str1 = localBufferedReader.readLine();
				if (str1 == null)
					break;
				String str2 = str1.trim();
				if (str2.length() <= 0)
					continue;
				int i = str2.indexOf(";");
				if (i != -1)
					str2 = str2.substring(0, i).trim();
				if (str2.length() <= 0)
					continue;
				int j = str2.indexOf("=");
				if (j == -1)
					continue;
				String str3 = str2.substring(0, j).trim();
				String str4 = str2.substring(j + 1).trim();
				if (!str3.equals("License")) {
					continue;
				}
				license = str4;
			}

			localBufferedReader.close();
			localFileReader.close();
		}
		catch (Exception localException)
		{
			LogHelper.logError("", localException);
		}
	}

	@Override
	public final void finalize()
	{
	}
}
