/*
 * Shutter callback that writes one info line under the CameraManager tag when the shutter fires
 * and changes no state.
 */
package com.fenvatia.android.bcr.camera;

import android.hardware.Camera;
import android.util.Log;

final class ShutterCallbackImpl implements Camera.ShutterCallback {
    final CameraController owner;

    ShutterCallbackImpl(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void onShutter() {
        Log.i("CameraManager", "shutterCallback");
    }
}
