/*
 * TextWatcher that raises the editor's dirty flag from onTextChanged alone; the before and after
 * callbacks are empty.
 */
package com.fenvatia.android.bcr;

import android.text.Editable;
import android.text.TextWatcher;

/** marks the bizcard as modified when the text changes */
final class EditTextWatcher implements TextWatcher {

    final AMultiBizcardEdit editor;

    EditTextWatcher(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also fires for programmatic setText calls on a watched field, since a TextWatcher
        // cannot tell them apart from typing.
        editor.dirty = true;
    }
}
