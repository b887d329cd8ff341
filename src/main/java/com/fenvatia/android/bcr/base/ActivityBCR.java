/*
 * Base activity that keeps the screen on while it is shown and, after the normal creation step,
 * forces Simplified Chinese resources through App.
 */
package com.fenvatia.android.bcr.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class ActivityBCR extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		App.forceChineseLocale(getBaseContext());
	}
	
}
