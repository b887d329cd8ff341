/*
 * Callback interface taking one boolean that carries the new enabled state.
 */
package com.fenvatia.android.bcr.views;

public interface OnEnabledChangeListener {
	
	void onEnabledChanged(boolean enabled);
}
