/*
 * Negative button handler for the password dialog; it holds the settings password listener but
 * does nothing when clicked.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class SettingsCancelListener
  implements DialogInterface.OnClickListener
{
  final SettingsPasswordListener passwordListener;

  SettingsCancelListener(SettingsPasswordListener passwordListener)
  {
    this.passwordListener = passwordListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
