/*
 * Copies a checkbox's new state into the group item at the list position stored in the view's tag,
 * which GroupListAdapter sets from the row position.
 */
package com.fenvatia.android.bcr;

import android.widget.CompoundButton;

final class GroupCheckChangeListener implements CompoundButton.OnCheckedChangeListener{
	final GroupListAdapter adapter;
	
	GroupCheckChangeListener(GroupListAdapter adapter){
		this.adapter=adapter;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.group.groups.get(Integer.valueOf(buttonView.getTag().toString())).checked=isChecked;
	}
}
