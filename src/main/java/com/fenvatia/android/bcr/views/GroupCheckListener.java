/*
 * Copies a group row's checkbox state into the matching GroupItem, using the position that
 * createRowView stored in the tag. It does not touch selectedIds and does not redraw.
 */
package com.fenvatia.android.bcr.views;

import android.widget.CompoundButton;

import com.fenvatia.android.bcr.relation.GroupItem;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableGroupAdapter adapter;
	GroupCheckListener(ExpandableGroupAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		int groupPosition = Integer.valueOf(buttonView.getTag().toString());
		
        GroupItem groupItem = adapter.groups.get(groupPosition); 
        groupItem.checked = isChecked;
	}
}
