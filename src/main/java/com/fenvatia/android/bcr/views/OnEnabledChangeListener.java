package com.fenvatia.android.bcr.views;

public abstract interface OnEnabledChangeListener {
	
	/**
	 * Called with the new enabled state.
	 */
	public abstract void onEnabledChanged(boolean enabled);
}
