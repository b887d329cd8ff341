/*
 * Text watcher for the field rows that marks the edit screen as having unsaved changes on any text
 * change.
 */
package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

final class BizcardEditTextWatcher
  implements TextWatcher
{
  final ABizcardEdit edit;

  BizcardEditTextWatcher(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Text set from code also fires this; the adapter takes the watcher off while it fills rows,
    // so filling does not set the flag.
    this.edit.needsSaveConfirm = true;
  }
}
