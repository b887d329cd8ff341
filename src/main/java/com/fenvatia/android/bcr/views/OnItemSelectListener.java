package com.fenvatia.android.bcr.views;

import android.view.View;

public abstract interface OnItemSelectListener {
	
	/**
	 * Receives the view that was selected and its position.
	 */
	public abstract void onItemSelected(View view, int position);
}
