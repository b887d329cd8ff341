/*
 * Toggles the checked flag of the group at the position held in the tapped name view's tag, then
 * refreshes the adapter so the row's checkbox is redrawn to match.
 */
package com.fenvatia.android.bcr;

import android.view.View;

final class GroupItemClickListener implements View.OnClickListener{
	final GroupListAdapter adapter;
	
	GroupItemClickListener(GroupListAdapter adapter){
		this.adapter=adapter;
	}
	
	@Override
	public final void onClick(View view) {
		if(adapter.group.groups.get(Integer.valueOf(view.getTag().toString())).checked){
			adapter.group.groups.get(Integer.valueOf(view.getTag().toString())).checked=false;
		}else{
			adapter.group.groups.get(Integer.valueOf(view.getTag().toString())).checked=true;
		}
		adapter.notifyDataSetChanged();
	}
}
