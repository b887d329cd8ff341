/*
 * Applies a new engine level chosen in settings. Level 4 sets UI mode 3 and every other level sets
 * mode 1. The level also becomes the UI language, the config is saved, and the settings screen is
 * rebuilt under the forced locale. Returning false stops the framework storing the raw string.
 */
package com.fenvatia.android.bcr;

import android.preference.Preference;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.Settings;

final class EngineLevelPreferenceListener implements Preference.OnPreferenceChangeListener {
	final ASetting settings;

	EngineLevelPreferenceListener(ASetting settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int level = Integer.valueOf((String) newValue);



		if (level == 4) {
			Settings.setUiMode(3);
		} else {
			Settings.setUiMode(1);
		}
		Settings.setUiLanguage(level);
		Settings.saveConfig();

		App.forceChineseLocale(settings);
		// Running onCreate again with the same extras re-inflates the screen, so its texts follow
		// the new locale.
		settings.onCreate(settings.getIntent().getExtras());
		settings.refreshPreferences();

		return false;
	}
}
