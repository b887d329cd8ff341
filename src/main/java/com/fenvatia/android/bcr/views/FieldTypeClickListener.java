package com.fenvatia.android.bcr.views;

import android.view.View;

/**
 * One shared listener for all rows; the field type comes from the clicked view's tag.
 */
final class FieldTypeClickListener implements View.OnClickListener {
	
	final FieldTypeAdapter adapter;
	
	FieldTypeClickListener(FieldTypeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		//只需要触发此组件的点击事件
		adapter.owner.listener.onItemSelected(adapter.owner,Integer.valueOf(v.getTag().toString()));
	}
		
}
