package com.fenvatia.android.bcr;

import android.preference.Preference;

import com.fenvatia.android.bcr.camera.Settings;

final class IntPreferenceListener implements Preference.OnPreferenceChangeListener {
	final ASetting settings;

	IntPreferenceListener(ASetting settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The new value arrives as a string and is parsed to an int; a non-numeric value throws.
		Settings.setOcrLanguage(Integer.valueOf((String) newValue));
		Settings.saveConfig();
		// Returning false stops the framework storing the value, so the list shows it from Settings.
		settings.refreshPreferences();
		return false;
	}
}
