package com.fenvatia.android.bcr;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * the view holder for bizcard item in the bizcard list.
 * 
 */
final class ViewHolder {

    ImageView icon;
    TextView name;
    TextView titleJob;
    TextView companyDept;

    final BizcardAdapter adapter;

    /**
     * Caches the row's child views so getView does not look them up again on recycled rows.
     */
    ViewHolder(BizcardAdapter adapter) {
        this.adapter = adapter;
    }
}
