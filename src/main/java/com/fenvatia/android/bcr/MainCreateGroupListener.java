/*
 * Creates a custom group from the main screen's group-name dialog. After the keyboard is hidden, a
 * blank or already used name gets a toast and closeDialog is not called. Otherwise the group is
 * stored, inserted into the main group list and the dialog is closed.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

final class MainCreateGroupListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainCreateGroupListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AMain.hideSoftInput(dialog);
		String groupName=main.groupNameEdit.getText().toString().trim();
		if(groupName==null || "".equals(groupName)){
			Toast.makeText(main, R.string.main_group_name_null, Toast.LENGTH_SHORT).show();
		} else if(BizCardDatabase.getInstance(main).hasGroupNamed(groupName)){
			Toast.makeText(main, R.string.main_group_name_exists, Toast.LENGTH_SHORT).show();
		} else {
			GroupItem group=new GroupItem();
			// The stored name is the trimmed text the checks used.
			group.name=groupName;
			group.valid=1;
			group.groupId=BizCardDatabase.getInstance(main).insertCustomGroup(group);
			// new groups go before the last two entries of the list
			int index=main.cardSet.size()-2;
			// With 5 entries the index is 3, so the new group lands ahead of the final two; the
			// list must hold at least two entries.
			main.cardSet.add(index, group);
			main.groupAdapter.notifyDataSetChanged();
			AMain.closeDialog(dialog);
		}
	}
	
}
