/*
 * Shows the picker screen's shared groups list as rows, each with a name and a checkbox. Rows
 * write back into that same list: tapping the name toggles the item and redraws, and the checkbox
 * records its change directly. Both listeners find their item through the position stored as a
 * tag.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

final class GroupListAdapter extends BaseAdapter {
	final AGroup group;
	private LayoutInflater inflater;
	
	public GroupListAdapter(AGroup group,Context context){
		this.group=group;
		this.inflater=LayoutInflater.from(context);
	}
	
	private GroupItem getGroup(int index){
		return group.groups.get(index);
	}
			
	@Override
	public final int getCount() {
		return group.groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0; the listeners locate items by the position tag instead.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(";;; getView ;;;");
		GroupItem item=getGroup(position);
		// A fresh row is inflated on every call, so each row gets its own new listeners.
		View view=inflater.inflate(R.layout.bcr_list_item_group, null);
		TextView nameView=(TextView)view.findViewById(R.id.group_list_name);
		CheckBox checkView=(CheckBox)view.findViewById(R.id.group_list_check);
		nameView.setText(item.name);
		nameView.setTag(position);
		nameView.setOnClickListener(new GroupItemClickListener(this));
		checkView.setTag(position);
		// The state is set before the listener is attached, so filling the row does not write back
		// to the list.
		checkView.setChecked(item.checked);
		checkView.setOnCheckedChangeListener(new GroupCheckChangeListener(this));
		return view;
	}
}
