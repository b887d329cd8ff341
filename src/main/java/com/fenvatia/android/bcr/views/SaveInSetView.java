/*
 * An expandable list of card groups where several can be ticked, backed by an
 * ExpandableGroupAdapter built in setItems. setItems must run before the query methods:
 * getCheckedItems asks the adapter for the selected ids, while isFirstItemChecked and
 * getCheckedNames read the checked flag of each GroupItem in the stored GroupList.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.fenvatia.android.bcr.relation.GroupItem;
import com.fenvatia.android.bcr.relation.GroupList;

import java.util.ArrayList;

/**
 * 多选列表，可用于保存名片时勾选多个名片分组名称
 *
 */
public class SaveInSetView extends ExpandableListView {
	private Context context;
	private GroupList groups;
	private ArrayList selections;
	private ExpandableGroupAdapter adapter;
	
	public SaveInSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A cache color hint of 0 keeps the list background transparent while scrolling.
		this.setCacheColorHint(0);
		this.context = context;
	}
	
	public SaveInSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setCacheColorHint(0);
		this.context = context;
	}
	
	public SaveInSetView(Context context) {
		super(context);
		this.setCacheColorHint(0);
		this.context = context;
	}
	
	/**
	 * 获取勾选的分组ID集合
	 */
	public final ArrayList getCheckedItems(){
		return adapter.getSelectedIds();
	}

	
	/**
	 * 设置所有的名片分组和已勾选的名片分组
	 * @param groups 所有的分组
	 * @param selections 已勾选的分组
	 */
	public final void setItems(GroupList groups, ArrayList selections){
		this.groups = groups;
		this.selections = selections;
		adapter = new ExpandableGroupAdapter(this, context, groups, selections);
		this.setAdapter(adapter);
	}
	
	/**
	 * 第一个分组是否被勾选
	 * @return 若为true则被勾选
	 */
	public final boolean isFirstItemChecked(){
		// The checked state is read from each GroupItem; groups must hold at least
		// one item.
		return groups.get(0).checked;
	}
	
	/**
	 * 获取所有被勾选的分组名称
	 */
	public final String getCheckedNames(){
		// Joins the names of checked groups with commas and no spaces; with none checked the
		// result is empty. E.g. A and C checked give "A,C".
		String names = "";
		boolean isFirst = true;
		for (GroupItem item : groups) {
			if(!item.checked) continue;
			if (isFirst){
				isFirst = false;
				names += item.name;
			}else {
				names += ","+item.name;
			}
		}
		return names;
	}

}
