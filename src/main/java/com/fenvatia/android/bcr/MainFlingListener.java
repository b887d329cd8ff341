package com.fenvatia.android.bcr;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Notes a fling on the card list, so the long press that may follow it does not switch the select mode.
 */
final class MainFlingListener extends GestureDetector.SimpleOnGestureListener {
	final AMain main;

	MainFlingListener(AMain main) {
		this.main = main;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		main.flingDetected = true;
		// Returning false leaves the fling unconsumed. Only the flag is recorded.
		return false;
	}
}
