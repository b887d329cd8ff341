package com.fenvatia.android.bcr.views;

public abstract interface OnPageChangeListener {
	  
	/**
	 * Receives -1 for the previous page and 1 for the next.
	 */
	public abstract void onPageChanged(int direction);
}
