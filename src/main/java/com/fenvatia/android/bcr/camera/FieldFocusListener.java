/*
 * When an edit box loses focus, writes its text into the field at the position in its tag and
 * saves that field with BizCardDatabase.updateField.
 */
package com.fenvatia.android.bcr.camera;

import android.view.View;
import android.widget.EditText;


final class FieldFocusListener implements View.OnFocusChangeListener 
{
	final FieldAdapter adapter;
	
	FieldFocusListener(FieldAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (!hasFocus)
		{
			int pos = (Integer)v.getTag();
			EditText editText = (EditText)v;
			String value = editText.getText().toString();		 
			adapter.fields.get(pos).value = value;	
			BizCardDatabase.getInstance(adapter.context).updateField(adapter.fields.get(pos));			
		}
	}
}
