/*
 * Check-state listener that keeps an AMultiBizcardEdit reference; onCheckedChanged has an empty
 * body, so toggling a button changes no editor state.
 */
package com.fenvatia.android.bcr;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class CheckedChangeListener implements OnCheckedChangeListener {

    final AMultiBizcardEdit editor;

    CheckedChangeListener(AMultiBizcardEdit editor) {
        this.editor = editor;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
