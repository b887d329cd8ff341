/*
 * Feeds an expandable list with a checkbox row for each group and each child. groups holds the
 * group items, and entry i of the children list holds group i's children as a GroupList, or null
 * for none. createRowView builds each row fresh and ignores convertView. The checkbox tag stores
 * the row's position, and all rows share one GroupCheckListener and one ChildCheckListener. Those
 * listeners write checked flags back into the items, and ChildCheckListener keeps selectedIds,
 * which getSelectedIds returns, in step with child choices.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.relation.GroupItem;
import com.fenvatia.android.bcr.relation.GroupList;

import mellerel.plate.number.R;

import java.util.ArrayList;

// A custom adapter for the group list view  
/**
 * Group List View控件的Adapter。
 */
final class ExpandableGroupAdapter extends BaseExpandableListAdapter {
    /**
     * GroupCheckListener looks group items up here by row position.
     */
    GroupList groups;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 保存选择了结果的View。
     */
    final SaveInSetView saveInSetView;
 // Store the selected child ID in this array
    public ArrayList selectedIds = new ArrayList();
    /**
     * Its indexes match those of groups. ChildCheckListener only ever reads the last entry.
     */
    ArrayList children;
    /**
     * One listener of each kind serves every row; the tag on the checkbox tells it which item
     * changed.
     */
    private CompoundButton.OnCheckedChangeListener groupCheckListener = new GroupCheckListener(this);
    private CompoundButton.OnCheckedChangeListener childCheckListener  = new ChildCheckListener(this);



    public ExpandableGroupAdapter(SaveInSetView saveInSetView, Context context, GroupList groups,
            ArrayList children) {
        this.saveInSetView = saveInSetView;
        this.context = context;
        this.groups = groups;
        this.children = children;
        
        inflater = LayoutInflater.from(this.context);

    }
    
    /**
     * Inflating with a null parent means the row's root layout params are not resolved against the
     * list. Child rows get 17sp text and a 50 px indent, group rows 20sp and 36 px.
     */
    private View createRowView (int position, boolean isChild, GroupItem itemEntity) {
    	// Inflate a new row view
        View rowView = inflater.inflate(R.layout.bcr_list_item_group, null);
        TextView text = (TextView) rowView.findViewById(R.id.group_list_name);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.group_list_check);
        
        text.setTextColor (Color.WHITE);
        
        if (isChild) {
        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        	rowView.setPadding(50, 0, 0, 0);
        	checkBox.setOnCheckedChangeListener(childCheckListener);
            
        } else {
        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        	rowView.setPadding(36, 0, 0, 0);
        	checkBox.setOnCheckedChangeListener(groupCheckListener);
        }
        text.setText(itemEntity.name);
        
        // The tag is only an index within the row's own level, so a child's tag does not say which
        // group it belongs to.
        checkBox.setTag(position);
        checkBox.setChecked(itemEntity.checked);
        
        // 组ID为-1的项不可点击
        if (itemEntity.groupId == -1) {
        	checkBox.setClickable(false);
        }

        return rowView;
    }

    /**
     * Returns the live list, so callers see later changes and can alter it.
     */
    public final ArrayList getSelectedIds() {
        return selectedIds;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((GroupList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
		LogHelper.logError("getChildView --> " + childPosition);
		// getChildrenCount returns 0 for a null entry, so the list should not ask for such a
		// child.
		if (children.get(groupPosition) == null) {
			return null;
		}
		return createRowView(childPosition, true, ((GroupList)children.get(groupPosition)).get(childPosition));
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
    	if (children.get(groupPosition) == null) {
    		return 0;
    	}
    	return ((GroupList)children.get(groupPosition)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
		LogHelper.logError("getGroupView --> " + groupPosition);

        return createRowView(groupPosition, false, groups.get(groupPosition));
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected as rows; their checkboxes are the only way to interact.
        return false;
    }
}
