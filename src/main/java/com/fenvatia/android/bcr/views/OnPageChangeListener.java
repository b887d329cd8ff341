/*
 * CarouselLayout.settle calls this with -1 after moving back and 1 after moving forward.
 */
package com.fenvatia.android.bcr.views;

public interface OnPageChangeListener {
	  
	void onPageChanged(int direction);
}
