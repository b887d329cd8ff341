/*
 * Handles the system-camera checkbox: it sets the checkbox state by hand, stores the choice in
 * Settings and saves the config, then returns false so the framework keeps no copy of its own.
 */
package com.fenvatia.android.bcr;

import android.preference.Preference;

import com.fenvatia.android.bcr.camera.Settings;

final class BooleanPreferenceListener implements Preference.OnPreferenceChangeListener {
	final ASetting settings;

	BooleanPreferenceListener(ASetting settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean value = (Boolean) newValue;

		settings.systemCameraPref.setChecked(value);
		Settings.setSysCamera(value);
		Settings.saveConfig();
		return false;
	}
}
