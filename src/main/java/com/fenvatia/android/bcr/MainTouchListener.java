/*
 * Touch listener that dismisses the main screen's popups on any touch and returns false so the
 * view still handles the event itself.
 */
package com.fenvatia.android.bcr;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener{
	final AMain main;
	
	MainTouchListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event){
		main.dismissPopups();
		return false;
	}
}
