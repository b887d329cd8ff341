/*
 * Text watcher for the image screen's note that saves the note through the static saveNote on
 * every text change, not only once editing ends.
 */
package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

final class BizcardImageTextWatcher
  implements TextWatcher
{
  final ABizcardImage image;

  BizcardImageTextWatcher(ABizcardImage image)
  {
    this.image = image;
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
    // This runs once per change, so typing five characters saves the note five times.
    ABizcardImage.saveNote(this.image);
  }
}
