/*
 * Lays out an adapter's item views as plain LinearLayout children, with no view recycling.
 * setAdapter appends every item, refresh rebuilds all children and puts the footer back last, and
 * refreshItem swaps one child for a new adapter view. Item positions equal child indices because
 * the footer always follows the items.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用LinearLayout实现ListView的功能
 *
 */
public class FieldListView extends LinearLayout {
	private BaseAdapter adapter;
	private View footerView;
	
	public FieldListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FieldListView(Context context) {
		super(context);
	}
	
	/**
	 * 将adapter当中的所有项放到子视图当中
	 */
	private void addAllItems(){
		int count = adapter.getCount();
		for (int i = 0; i<count; i++) {
			// convertView and parent are null, so the adapter builds a new view each time.
			View itemView = adapter.getView(i, null, null);
			addView(itemView, i);
		}
	}
	
	public final void refresh(){
		removeAllViews();
		addAllItems();
		if (null!=footerView) this.addView(footerView);
	}
	
	/**
	 * 刷新指定的项
	 * @param pos 项的位置,orientation为vertical时表示从上到下的位置,为horizontal时表示从左到右的位置
	 */
	public final void refreshItem(int pos){
		removeViewAt(pos);
		addView(adapter.getView(pos, null, null), pos);
	}
	
	public final void addFooterView(View footerView){
		this.footerView = footerView;
		addView(footerView);
	}
	
	public final void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		addAllItems();
	}

}
