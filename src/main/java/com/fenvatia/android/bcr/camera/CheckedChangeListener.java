/*
 * Copies a checkbox's new state into the selected flag of the image entry whose position is stored
 * in the checkbox tag, then prints that position.
 */
package com.fenvatia.android.bcr.camera;

import android.widget.CompoundButton;

import com.fenvatia.android.bcr.relation.SelectionItem;

//复选框选中与取消的监听器
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final ImageAdapter adapter;

	CheckedChangeListener(ImageAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The tag is the row position that ImageAdapter.getView stores on the checkbox before each
		// bind; a tag whose text is not an integer throws NumberFormatException here.
		int position = Integer.valueOf(buttonView.getTag().toString());

		((SelectionItem) ImageAdapter.images.get(position)).selected = isChecked;

		String log = "setOnCheckedChangeListener --> pos = " + position;

		System.out.println(log);
	}
}
