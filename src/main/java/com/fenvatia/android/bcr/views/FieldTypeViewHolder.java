/*
 * Holds a row's icon and name views, looked up once so getView can rebind them.
 */
package com.fenvatia.android.bcr.views;

import android.widget.ImageView;
import android.widget.TextView;

final class FieldTypeViewHolder {
	
	final FieldTypeAdapter adapter;
	
	FieldTypeViewHolder(FieldTypeAdapter adapter) {
		this.adapter = adapter;
	}
	
	//图标
	ImageView icon;
	//名称
	TextView name;
}
