/*
 * Copies the toggle view's enabled state into ACamera.locked every time it changes, so enabled
 * means locked.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.views.OnEnabledChangeListener;

final class CameraToggleListener implements OnEnabledChangeListener {

	final ACamera camera;

	CameraToggleListener(final ACamera camera) {
		this.camera = camera;
	}

	public final void onEnabledChanged(final boolean enabled) {
		camera.locked = enabled;
	}

}
