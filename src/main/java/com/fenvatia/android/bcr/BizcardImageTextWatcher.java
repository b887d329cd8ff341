package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every note text change calls an ABizcardImage action.
 */
final class BizcardImageTextWatcher
  implements TextWatcher
{
  final ABizcardImage image;

  BizcardImageTextWatcher(ABizcardImage paramABizcardImage)
  {
    this.image = paramABizcardImage;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    ABizcardImage.saveNote(this.image);
  }
}
