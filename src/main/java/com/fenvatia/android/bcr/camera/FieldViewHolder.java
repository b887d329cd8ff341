package com.fenvatia.android.bcr.camera;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Caches the three child views of one field row so they are not looked up again on reuse.
 */
final class FieldViewHolder
{
	final FieldAdapter adapter;
	
	FieldViewHolder (FieldAdapter paraFieldAdapter)
	{
		adapter = paraFieldAdapter;
	}
	
	//package-level constructor used by FieldAdapter
	FieldViewHolder (FieldAdapter paraFieldAdapter, byte flag)
	{
		this(paraFieldAdapter);
	}
	
	EditText editText;
	TextView label;
	Button button;	
}
