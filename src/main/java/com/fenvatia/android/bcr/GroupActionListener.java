/*
 * Handles the add, OK and cancel buttons of the group picker screen. Add opens dialog 1. When card
 * ids were passed in, OK links each card to each checked group in the database; when they were
 * not, it returns the checked group ids to the caller as a result extra. Cancel finishes the
 * screen.
 */
package com.fenvatia.android.bcr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.BizcardGroupLink;
import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

import java.util.ArrayList;

final class GroupActionListener implements View.OnClickListener {
	final AGroup group;

	GroupActionListener(AGroup group){
		this.group=group;
	}
	
	@Override
	public final void onClick(View view) {
		switch(view.getId()){
			case R.id.group_add:
				group.showDialog(1);
				break;
			case R.id.group_ok:
				System.out.println(";;; mLsnOnClick ;;;");
				// The links form a cross product: 2 card ids and 3 checked groups give 6 links.
				if(group.bizIds!=null && group.bizIds.size()>0){
					ArrayList<BizcardGroupLink> groupLinks=new ArrayList<BizcardGroupLink>();
					for(GroupItem item:group.groups){
						if(item.checked){
							for(String id:group.bizIds){
								BizcardGroupLink link=new BizcardGroupLink();
								link.bizcardId=Long.valueOf(id);
								link.groupId=item.groupId;
								groupLinks.add(link);
							}
						}
					}

					if(groupLinks.size()>0){
						BizCardDatabase.getInstance(group).updateCustomGroups(groupLinks, group.bizIds);
						group.setResult(Activity.RESULT_OK);
					} else {
						Toast.makeText(group, R.string.group_unselected, Toast.LENGTH_SHORT).show();
						// Returning here skips finish(), so the screen stays open for the user to
						// pick a group.
						return;
					}
				} else {
					ArrayList<String> data=new ArrayList<String>();
					for(GroupItem item:group.groups){
						if(item.checked){
							// Ids travel as strings under the "groupIds" key; an empty list is
							// still returned when nothing is checked.
							data.add(item.groupId+"");
						}
					}
					Intent i=new Intent();
					i.putStringArrayListExtra("groupIds", data);
					group.setResult(Activity.RESULT_OK, i);
				}
				group.finish();
				break;
			case R.id.group_cancel:
				//本次添加了新的组，需要回调主界面刷新组列表
				if(group.nameAdded){
					group.setResult(Activity.RESULT_OK);
				}
				group.finish();
				break;
		}
	}
}
