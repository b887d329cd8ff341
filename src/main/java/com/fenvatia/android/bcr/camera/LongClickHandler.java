/*
 * Puts the long-pressed row into edit form by copying the label's position tag into the adapter's
 * selectedPosition and redrawing the list. Returning true marks the long press as handled.
 */
package com.fenvatia.android.bcr.camera;

import android.view.View;

import com.fenvatia.android.bcr.base.LogHelper;

final class LongClickHandler implements View.OnLongClickListener {
    final FieldAdapter adapter;

    LongClickHandler(FieldAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        LogHelper.logError("FieldAdapter --> mLsnLongClick");
        adapter.selectedPosition = (Integer)view.getTag();
        adapter.notifyDataSetChanged();
        return true;
    }
}
