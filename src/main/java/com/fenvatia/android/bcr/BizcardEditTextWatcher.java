package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the edit screen dirty on any text change so leaving asks for save confirmation.
 */
final class BizcardEditTextWatcher
  implements TextWatcher
{
  final ABizcardEdit edit;

  BizcardEditTextWatcher(ABizcardEdit paramABizcardEdit)
  {
    this.edit = paramABizcardEdit;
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
    // This is also set by programmatic setText calls made during row binding.
    this.edit.needsSaveConfirm = true;
  }
}
