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
	private static String lookupRemoteValue(String key)
	{
		String text = "";
		HttpURLConnection connection;
		try
		{
			URL url = new URL("http://updates.example/publicfiles/versionCode.txt");
			connection = (HttpURLConnection)url.openConnection();
			// Any HTTP error status counts as no answer.
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			InputStreamReader inputReader = new InputStreamReader(connection.getInputStream());
			BufferedReader reader = new BufferedReader(inputReader);
			while (true)
			{
				String line = reader.readLine();
				if (line == null)
					break;
				text = text + line;
			}
		}
		catch (IOException e)
		{
			return null;
		}
		if (text.length() > 0) {
			String[] parts = text.split(",");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].equals(key) && i + 1 < parts.length) {
					return parts[i + 1];
				}
			}
		}
		return null;
	}

	public static boolean isUpdateAvailable(Context context)
	{
		boolean available = false;
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			// A null result from the lookup makes parseInt throw NumberFormatException, which is
			// caught below and treated as no update available.
			String remoteVersion = lookupRemoteValue(packageName);
			if (packageInfo.versionCode < Integer.parseInt(remoteVersion))
				available = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			available = false;
		}
		catch (NumberFormatException e) {
			available = false;
		}
		return available;
	}
}
