package com.fenvatia.android.bcr.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Drives the device camera for ACamera: preview on the given surface, flash mode and capture. The
 * JPEG callback saves each picture and reports it to handler (1 with the file name, 0 on failure).
 */
public final class CameraController {

	public final Handler handler;

	private Camera camera;

	public CameraController(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Opens the camera with the largest picture size within 1600x1200, the size card images are
	 * kept at, and starts the preview.
	 */
	public final void open(SurfaceHolder holder) throws IOException {
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		// The loop keeps the first size that fits, so SizeComparator's order decides the size. If
		// none fits, the camera's default picture size stays.
		Collections.sort(sizes, new SizeComparator(this));
		for (Camera.Size size : sizes) {
			if (size.width <= 1600 && size.height <= 1200) {
				parameters.setPictureSize(size.width, size.height);
				break;
			}
		}
		camera.setParameters(parameters);
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	public final void close() {
		if (camera != null) {
			// The preview stops before the release. Clearing the field makes a second close do
			// nothing.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public final void takePicture() {
		// This throws NullPointerException if called before open or after close, since camera is
		// then null.
		camera.takePicture(new ShutterCallbackImpl(this), new RawPictureCallback(this),
				new JpegPictureCallback(this));
	}

	public final boolean isFlashModeSupported(String mode) {
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		// getSupportedFlashModes returns null on cameras without flash, hence the null check.
		return modes != null && modes.contains(mode);
	}

	public final void setFlashMode(String mode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}

	/**
	 * Capturing stops the preview; this starts it again for the next shot. A camera closed while
	 * another screen was on top is opened again, with its preview, when the screen resumes.
	 */
	public final void restartPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}
}
