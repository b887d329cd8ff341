package com.fenvatia.android.bcr;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import mellerel.plate.number.R;

/**
 * The click listener for the select image icon on bizcard main activity.
 * 
 */
final class MissingImageClickListener implements OnClickListener {

    final BizcardAdapter adapter;

    /**
     * Shown for icons whose image path is null or whose file is gone.
     */
    MissingImageClickListener(BizcardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Like the image listener, does nothing in edit mode.
        if (!adapter.main.editMode) {
            Toast.makeText(adapter.main, R.string.bizcard_image_not_exists, Toast.LENGTH_SHORT).show();
        }
    }
}
