/*
 * Holds one field row's edit box, label and button together with the FieldAdapter it belongs to.
 */
package com.fenvatia.android.bcr.camera;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

final class FieldViewHolder
{
	final FieldAdapter adapter;
	
	FieldViewHolder (FieldAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	EditText editText;
	TextView label;
	Button button;	
}
