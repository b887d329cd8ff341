/*
 * List adapter over main.cardSet for the group menu. Each row is a Button inflated fresh on every
 * call. The last position shows an add button with no text, and the others show the group name,
 * with the current group bold on its own background.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenvatia.android.bcr.relation.GroupItem;

import mellerel.plate.number.R;

/**
 * The list view adapter for main bizcard group menu.
 * 
 */
final class GroupAdapter extends BaseAdapter {

    final AMain main;

    private LayoutInflater inflater;
    
    public GroupAdapter(AMain main, Context context) {
        this.main = main;
        inflater = LayoutInflater.from(context);
    }

    private GroupItem getGroup(int position) {
        return main.cardSet.get(position);
    }

    @Override
    public final int getCount() {
        return main.cardSet.size();
    }

    @Override
    public final Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	System.out.println(";;; getView ;;;");
    	// convertView is never reused, so every call inflates a new row; this keeps the bold text
    	// of a current-group button from carrying over to other rows.
    	View view = inflater.inflate(R.layout.bcr_list_item_main_group, null);
        Button icon = (Button) view.findViewById(R.id.main_group_item);
        // The last slot is the add button: with a cardSet of size 3, positions 0 and 1 show
        // groups, and position 2 shows the add button without reading its item.
        if (position != main.cardSet.size() - 1) {
            GroupItem group = getGroup(position);
            if (group.isCurrent) {
                icon.setBackgroundResource(R.drawable.bcr_group_background_current);
                icon.getPaint().setFakeBoldText(true);
            } else {
                icon.setBackgroundResource(R.drawable.bcr_group_background);
            }
            icon.setText(group.name);
        } else {
            icon.setText("");
            icon.setBackgroundResource(R.drawable.bcr_group_background_add);
        }
        return view;
    }

}
