/*
 * Handles check changes on child rows of ExpandableGroupAdapter, always on the child list of the
 * last group. Child 0 is the default: picking it unchecks every other child and empties
 * selectedIds. Picking any other child unchecks child 0 and adds or removes that child's groupId
 * in selectedIds. Each change ends with a redraw of the list.
 */
package com.fenvatia.android.bcr.views;

import android.widget.CompoundButton;

import com.fenvatia.android.bcr.relation.GroupList;

final class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableGroupAdapter adapter;
	ChildCheckListener(ExpandableGroupAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The tag holds the position that createRowView stored, which is the child's index within
		// its group.
		int childPosition = Integer.valueOf(buttonView.getTag().toString());
		
		// 首项是默认，优先使用
		if (childPosition == 0) {
			((GroupList) adapter.children.get(adapter.getGroupCount()-1)).clearSelection();
			((GroupList) adapter.children.get(adapter.getGroupCount()-1)).get(0).checked = true;
			// Child 0 is forced checked whatever isChecked says, so tapping it never leaves it
			// unchecked.
			adapter.selectedIds.clear();

		} else {
			((GroupList) adapter.children.get(adapter.getGroupCount()-1)).get(childPosition).checked = isChecked;
			((GroupList) adapter.children.get(adapter.getGroupCount()-1)).get(0).checked = false;
			
			if (isChecked) {
				adapter.selectedIds.add(((GroupList) adapter.children.get(adapter.getGroupCount()-1)).get(childPosition).groupId);
			} else {
				adapter.selectedIds.remove(((GroupList) adapter.children.get(adapter.getGroupCount()-1)).get(childPosition).groupId);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
