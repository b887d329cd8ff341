/*
 * Opens ABizcardImage when a list icon is tapped. The card id is read from the view's tag, which
 * BizcardAdapter sets to the card's contactId. Taps are ignored while main.editMode is set.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The click listener for bizcard list view.
 * 
 */
final class BizcardClickListener implements OnClickListener {

    final BizcardAdapter adapter;

    BizcardClickListener(BizcardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (!adapter.main.editMode) {
            String cardId = String.valueOf(v.getTag());
            Intent intent = new Intent(adapter.main, ABizcardImage.class);
            intent.putExtra("bizId", cardId);
            adapter.main.startActivityForResult(intent, 101);
        }
    }
}
