/*
 * Base settings screen that keeps the screen on, hides the soft keyboard when shown and forces
 * Simplified Chinese resources through App.
 */
package com.fenvatia.android.bcr.base;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

public class PreferenceActivityBCR extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent cache hint stops the list from drawing a solid colour behind its items
		// while it scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		App.forceChineseLocale(getBaseContext());
		
	}
	
}
