/*
 * Subtracting areas gives a negative result when the first size is larger: for 1920x1080 against
 * 1280x720 it returns 921600 - 2073600, so 1920x1080 sorts first, and equal areas return 0.
 */
package com.fenvatia.android.bcr.camera;

import android.hardware.Camera;

import java.util.Comparator;

// orders camera sizes by area, largest first
public final class SizeComparator implements Comparator {
    final CameraController owner;

    public SizeComparator(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object in1, Object in2) {
        Camera.Size size1 = (Camera.Size) in1;
        Camera.Size size2 = (Camera.Size) in2;
        return size2.width*size2.height - size1.width*size1.height;
    }
}
