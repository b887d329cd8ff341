/*
 * Handles the option chosen from the password dialog built by the settings password listener. The
 * stored SN preference, with "nothing" as its unset value, decides between a toast and starting
 * ChooseLockPattern with request code 1, 2 or 3.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fenvatia.android.bcr.unlock.ChooseLockPattern;

import mellerel.plate.number.R;

final class PasswordOptionListener
  implements DialogInterface.OnClickListener
{
  final SettingsPasswordListener passwordListener;

  PasswordOptionListener(SettingsPasswordListener passwordListener)
  {
    this.passwordListener = passwordListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Option 0: with no SN stored a toast shows the password-cleared string, otherwise the pattern
    // screen opens with code 1. Any other option opens it with code 2 when no SN is stored and
    // with code 3 when one is.
    if (which == 0)
      if (this.passwordListener.settings.prefs.getString("SN", "nothing").equals("nothing"))
        Toast.makeText(this.passwordListener.settings, this.passwordListener.settings.getResources().getString(R.string.set_password_cleared), Toast.LENGTH_SHORT).show();
      else
        this.passwordListener.settings.startActivityForResult(new Intent(this.passwordListener.settings, ChooseLockPattern.class), 1);
    else if (this.passwordListener.settings.prefs.getString("SN", "nothing").equals("nothing"))
      this.passwordListener.settings.startActivityForResult(new Intent(this.passwordListener.settings, ChooseLockPattern.class), 2);
    else
      this.passwordListener.settings.startActivityForResult(new Intent(this.passwordListener.settings, ChooseLockPattern.class), 3);
  }
}
