/*
 * Holds one group record plus two UI-only flags, checked and isCurrent. toContentValues writes
 * only name, sort key and validity, so groupId and both flags are never stored.
 */
package com.fenvatia.android.bcr.relation;

import android.content.ContentValues;

/**
 * 单个群组记录实体：每个对象对应群组表中的一条记录
 * 排序字段的默认值是1
 */
public final class GroupItem {
	public long groupId;    
	public String name;
	public int sortKey = 1;
	public int valid = 0;
	
	public boolean checked = false;
	public boolean isCurrent = false;
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("NAME", this.name);
		values.put("SORT_KEY", this.sortKey);
		values.put("IS_VALID", this.valid);
		return values;
	}
	
	public GroupItem() {
		
	}
	
	public GroupItem(int groupId, String name) {
		this.groupId = groupId;
		this.name = name;
	}
	
	/**
	 * A group built from a name alone gets groupId -1 and starts out checked.
	 */
	public GroupItem(String name) {
		this.groupId = -1;
		this.name = name;
		this.checked = true;
	}

}
