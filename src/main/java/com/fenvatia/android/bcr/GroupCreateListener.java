/*
 * Dialog OK handler on the group picker that creates a custom group from the typed, trimmed name.
 * Blank names and names already in the database get a toast. Otherwise the group is inserted,
 * appended to the picker's list, redrawn and recorded through AGroup.markNameAdded.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

final class GroupCreateListener implements android.content.DialogInterface.OnClickListener {
	final AGroup group;
	
	GroupCreateListener(final AGroup group){
		this.group=group;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which){
		String groupName=group.nameInput.getText().toString().trim();
		if(groupName==null||"".equals(groupName)){
			Toast.makeText(group, R.string.main_group_name_null, Toast.LENGTH_SHORT).show();
		}else if(BizCardDatabase.getInstance(group).hasGroupNamed(groupName)){
			Toast.makeText(group, R.string.main_group_name_exists, Toast.LENGTH_SHORT).show();
		}else{
			GroupItem g=new GroupItem();
			g.name=groupName;
			g.valid=1;
			// The id returned by the insert is kept so later links built from this item point at
			// the stored row.
			g.groupId=BizCardDatabase.getInstance(group).insertCustomGroup(g);
			group.groups.add(g);
			group.adapter.notifyDataSetChanged();
			AGroup.markNameAdded(group);
		}
	}
}
