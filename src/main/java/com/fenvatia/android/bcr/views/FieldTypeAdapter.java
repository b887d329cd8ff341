/*
 * Lists field type names from a string array resource as rows with an icon and a name. The
 * constructor fills owner.types, which the count and item lookups read. The icon and name of every
 * row share one click listener, which reads the type from the view's tag.
 */
package com.fenvatia.android.bcr.views;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mellerel.plate.number.R;

final class FieldTypeAdapter extends BaseAdapter {
	
	final FieldTypeView owner;
	/**
	 * One listener instance serves all rows; the tag identifies the row.
	 */
	private View.OnClickListener clickListener = new FieldTypeClickListener(this);

	public FieldTypeAdapter(FieldTypeView owner) {
		this.owner = owner;
		Resources res = owner.getResources();
		owner.types = res.getStringArray(R.array.select_field_items);
	}

	private String getItemName(int position) {
		return owner.types[position];
	}
	
	@Override
	public final int getCount() {
		return owner.types.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.getItemName(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FieldTypeViewHolder holder;
		
		// Reuses a row only when its tag holds a holder; otherwise a fresh row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (FieldTypeViewHolder) convertView.getTag();
		} else {
			holder = new FieldTypeViewHolder(this);
			convertView = owner.inflater.inflate(
					R.layout.bcr_list_item_field_type_view, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.field_type_view_icon);
			holder.name = (TextView) convertView.findViewById(R.id.field_type_view_name);
		}
		int typeIndex = FieldTypeView.getDefaultType();	
		
		holder.icon.setImageResource(R.drawable.bcr_bizcard_field_type_name);
		holder.name.setText(this.getItemName(position));
		//同时绑定监听事件
		holder.icon.setTag(typeIndex + position);
		holder.name.setTag(typeIndex + position);
		holder.icon.setOnClickListener(clickListener);
		holder.name.setOnClickListener(clickListener);
		
		return convertView;
	}
	
}
