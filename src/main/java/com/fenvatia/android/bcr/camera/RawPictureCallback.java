/*
 * Raw-picture camera callback that writes one info line under the CameraManager tag and does
 * nothing with the data.
 */
package com.fenvatia.android.bcr.camera;

import android.hardware.Camera;
import android.util.Log;

// callback for raw capturing
final class RawPictureCallback implements Camera.PictureCallback {
    final CameraController owner;

    RawPictureCallback(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Log.i("CameraManager", "rawCallback");
    }
}
