/*
 * Receives the owning view and, from FieldTypeClickListener, the clicked row's tag value as
 * position.
 */
package com.fenvatia.android.bcr.views;

import android.view.View;

public interface OnItemSelectListener {
	
	void onItemSelected(View view, int position);
}
