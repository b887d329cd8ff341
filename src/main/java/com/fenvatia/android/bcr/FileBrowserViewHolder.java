/*
 * Caches a row's icon and label views so FileBrowserAdapter can rebind a reused row without
 * looking them up.
 */
package com.fenvatia.android.bcr;

import android.widget.ImageView;
import android.widget.TextView;

final class FileBrowserViewHolder {

	final FileBrowserAdapter adapter;

	ImageView icon;
	TextView label;

	FileBrowserViewHolder(final FileBrowserAdapter adapter) {
		this.adapter = adapter;

		label = null;
	}

}
