/*
 * Caches the type icon, value field and delete button of one edit row; stored as the row view's
 * tag so getView can reuse them without repeated view lookups.
 */
package com.fenvatia.android.bcr;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

final class BizcardFieldHolder {
	ImageView typeIcon;
	EditText valueField;

	Button deleteButton;

	final BizcardEditAdapter adapter;

	BizcardFieldHolder(BizcardEditAdapter adapter) {
		this.adapter = adapter;
	}
}
