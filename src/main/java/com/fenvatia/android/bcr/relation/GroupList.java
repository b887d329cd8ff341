/*
 * Keeps a list of groups with two separate selection ideas: a single current group (isCurrent) and
 * a set of checked groups (checked).
 */
package com.fenvatia.android.bcr.relation;

import java.util.ArrayList;

public final class GroupList extends ArrayList<GroupItem> {
	
	public int selectedIndex = -1;

	/**
	 * 选择与该索引相对应的组
	 * @param index 要选择的组的位置
	 * @return 该组原先未被选中时为true
	 */
	public boolean selectIndex(int index) {
		// An index outside the list clears every isCurrent flag and still returns true.
		boolean result = true;
		
		int count = this.size();
		for (int idx=0; idx<count; idx++) {
			if (idx == index) {
				if (this.get(idx).isCurrent) {
					result = false;
				}
				this.get(idx).isCurrent = true;
			} else {
				this.get(idx).isCurrent = false;
			}
		}
		return result;
	 }
	
	public String getSelectedName() {
		for (GroupItem item : this) {
			if (item.isCurrent) {
				return item.name;
			}			
		}
		// Returns an empty string when no group is current. getSelectedId returns 0 in the same
		// case.
		return "";
	}
	
	public int getSelectedId() {
		for (GroupItem item : this) {
			if (item.isCurrent) {
				return (int)item.groupId;
			}			
		}
		return 0;
	}

    public void clearSelection() {
		for (GroupItem item : this) {
			item.checked = false;
		}
    }
	
    public void selectByIds(ArrayList<Long> groupIds) {
    	// Matching ids are checked, but groups already checked stay checked. An empty id list
    	// instead leaves only the first group checked.
    	if (groupIds.size() > 0) {
    		for (long groupId : groupIds) {
        		for (GroupItem item : this) {
        			if (groupId == item.groupId) {
        				item.checked = true;
        			}
        		}    			
    		}   		
    	} else if (this.size() > 0) {
    		this.clearSelection();
    		this.get(0).checked = true;
    	}
    }
    
}
