/*
 * Responds to a click on the password preference. While the SN preference still holds its unset
 * value "nothing", ChooseLockPattern starts at once with request code 2. Otherwise a dialog lists
 * the password options, which the option listener handles, along with a cancel button.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.fenvatia.android.bcr.unlock.ChooseLockPattern;

import mellerel.plate.number.R;

final class SettingsPasswordListener implements Preference.OnPreferenceClickListener
{
  final ASetting settings;

  SettingsPasswordListener(ASetting settings)
  {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference)
  {
    if (this.settings.prefs.getString("SN", "nothing").equals("nothing"))
    {
      Intent intent = new Intent(this.settings, ChooseLockPattern.class);
      this.settings.startActivityForResult(intent, 2);
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
      builder.setTitle(this.settings.getResources().getString(R.string.set_password));
      // The array's order matters: the option listener treats index 0 differently from every other
      // index.
      builder.setItems(this.settings.getResources().getStringArray(R.array.set_password), new PasswordOptionListener(this));
      builder.setNegativeButton(this.settings.getResources().getString(R.string.cancel), new SettingsCancelListener(this));
      builder.create().show();
    }
    // Returning true reports the click as handled by this listener.
    return true;
  }
}
