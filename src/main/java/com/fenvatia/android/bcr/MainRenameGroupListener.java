/*
 * Renames the selected group from the rename dialog. After the keyboard is hidden, a blank name or
 * one another group already uses gets a toast. Otherwise the name is saved, the list and hint are
 * refreshed, and the popup and dialog are closed.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

final class MainRenameGroupListener implements DialogInterface.OnClickListener {
	final AMain main;
	
	MainRenameGroupListener(AMain main){
		this.main=main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AMain.hideSoftInput(dialog);
		String groupName=main.renameEdit.getText().toString().trim();
		GroupItem group=main.cardSet.get(main.selectedPosition);
		if(groupName==null || "".equals(groupName)){
			Toast.makeText(main, R.string.main_group_name_null, Toast.LENGTH_SHORT).show();
		} else if(BizCardDatabase.getInstance(main).hasGroupNamed(groupName) && !groupName.equals(group.name)){
			Toast.makeText(main, R.string.main_group_name_exists, Toast.LENGTH_SHORT).show();
		} else {
			group.name=groupName;
			BizCardDatabase.getInstance(main).updateCustomGroup(group);
			main.groupAdapter.notifyDataSetChanged();
			main.showHint();
			main.groupOptionsPopup.dismiss();
			AMain.closeDialog(dialog);
		}
	}
}
