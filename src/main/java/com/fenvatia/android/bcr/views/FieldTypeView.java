/*
 * A ListView that sets its own FieldTypeAdapter at construction, handing it this view, and keeps
 * an inflater, a types array and a listener set through setOnTypeChangedListener as
 * package-visible fields. getDefaultType always returns 1.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

public class FieldTypeView extends ListView {
	public static int getDefaultType(){
		return 1;
	}
	
	String[] types;
	LayoutInflater inflater;
	OnItemSelectListener listener;

	public FieldTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A cache color hint of 0 keeps the list background transparent while scrolling.
		this.setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		initAdapter();
	}
	
	public FieldTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		initAdapter();
	}
	
	public FieldTypeView(Context context) {
		super(context);
		this.setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		initAdapter();
	}

	private void initAdapter(){
		this.setAdapter(new FieldTypeAdapter(this));
	}

	/**
	 * 设置类型选择后的回调
	 */
	public final void setOnTypeChangedListener(OnItemSelectListener listener){
		this.listener = listener;
	}
}
