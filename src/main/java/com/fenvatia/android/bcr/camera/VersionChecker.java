package com.fenvatia.android.bcr.camera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class VersionChecker
{
	/**
	 * The remote text is read as comma-separated pairs, key followed by value, and the value after
	 * the first match is returned. Line breaks are joined with nothing between them. A key in the
	 * last position has no value.
	 */
	private static String lookupRemoteValue(String paramString)
	{
		String str = "";
		HttpURLConnection localHttpURLConnection;
		try
		{
			URL localURL = new URL("http://updates.example/publicfiles/versionCode.txt");
			localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
			// Any HTTP error status counts as no answer.
			if (localHttpURLConnection.getResponseCode() >= 400) {
				return null;
			}
			InputStreamReader localInputStreamReader = new InputStreamReader(localHttpURLConnection.getInputStream());
			BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
			while (true)
			{
				String value = localBufferedReader.readLine();
				if (value == null)
					break;
				str = str + value;
			}
		}
		catch (IOException localIOException)
		{
			return (String) (null);
		}
		if (str.length() > 0) {
			String[] arrayOfString = str.split(",");
			for (int i = 0; i < arrayOfString.length; i++) {
				if (arrayOfString[i].equals(paramString) && i + 1 < arrayOfString.length) {
					return arrayOfString[(i + 1)];
				}
			}
		}
		return (String) (null);
	}

	public static boolean isUpdateAvailable(Context paramContext)
	{
		boolean i = false;
		String str1 = paramContext.getPackageName();
		PackageManager localPackageManager = paramContext.getPackageManager();
		try {
			PackageInfo pi = localPackageManager.getPackageInfo(str1, 0);
			// A null result from the lookup makes parseInt throw NumberFormatException, which is
			// caught below and treated as no update available.
			String str2 = lookupRemoteValue(str1);
			if (pi.versionCode < Integer.parseInt(str2))
				i = true;
		}
		catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			i = false;
		}
		catch (NumberFormatException localNumberFormatException) {
			i = false;
		}
		return i;
	}
}
