/*
 * Dialog button handler that finishes the ACamera activity, whichever button was pressed.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class CameraExitListener implements DialogInterface.OnClickListener {

	final ACamera camera;

	CameraExitListener(final ACamera camera) {
		this.camera = camera;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		camera.finish();
	}

}
