/*
 * Opens the camera through CameraController in onResume and closes it in onPause, so the device is
 * held only while this screen is in front. The flash mode stored in the "config" preferences sets
 * the flash button's icon and is applied when the camera supports it. Button clicks, the mode
 * slide and camera events go to helper classes that hold this activity and share the queued
 * results, the locked flag and the views. Results from the recognition screen (request 113) either
 * empty the queue and resume shooting, or close the camera.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.camera.CameraController;
import com.fenvatia.android.bcr.views.CameraModel;

import mellerel.plate.number.R;

import java.util.ArrayList;

/**
 * In-app camera: a single shot goes straight to recognition; with the mode slide locked (batch),
 * up to 10 shots are queued and "done" recognises them together.
 */
public class ACamera extends ActivityBCR {

	/**
	 * Shots queued for recognition; emptied when recognition fails.
	 */
	ArrayList<String> results = new ArrayList<String>();
	ImageButton shutterButton;
	ImageButton flashButton;
	Button doneButton;
	TextView infoView;
	CameraModel cameraModel;
	String flashMode;
	CameraController cameraController;
	/**
	 * True while the mode slide is locked, that is in batch mode.
	 */
	boolean locked = false;
	private SurfaceView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_camera);
		preview = (SurfaceView) findViewById(R.id.camera_preview);
		shutterButton = (ImageButton) findViewById(R.id.camera_shutter);
		flashButton = (ImageButton) findViewById(R.id.camera_flash);
		doneButton = (Button) findViewById(R.id.camera_done);
		infoView = (TextView) findViewById(R.id.camera_info);
		cameraModel = (CameraModel) findViewById(R.id.camera_model);

		CameraControlListener controlListener = new CameraControlListener(this);
		shutterButton.setOnClickListener(controlListener);
		flashButton.setOnClickListener(controlListener);
		doneButton.setOnClickListener(controlListener);
		cameraModel.setListener(new CameraToggleListener(this));

		// The mode chosen last time, as CameraPrefs.setCameraFlashMode stored it.
		flashMode = getSharedPreferences("config", Context.MODE_PRIVATE).getString("camera_flash_mode", "auto");
		// Any stored value other than "auto" or "on" shows the off icon.
		if (flashMode.equals("auto")) {
			flashButton.setImageResource(R.drawable.bcr_camera_flash_auto);
		} else if (flashMode.equals("on")) {
			flashButton.setImageResource(R.drawable.bcr_camera_flash_on);
		} else {
			flashButton.setImageResource(R.drawable.bcr_camera_flash_off);
		}
		cameraController = new CameraController(new CameraHandler(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any failure opening the camera or setting the flash shows dialog 1, whose only
			// button leaves the screen.
			cameraController.open(preview.getHolder());
			// An unsupported mode is skipped, and the camera keeps its own setting.
			if (cameraController.isFlashModeSupported(flashMode)) {
				cameraController.setFlashMode(flashMode);
			}
		} catch (Exception e) {
			showDialog(1);
		}
	}

	@Override
	protected void onPause() {
		// Closed before super.onPause, so the camera is released every time the screen leaves the
		// front.
		cameraController.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		cameraModel.recycleBitmaps();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// Not cancelable, so exiting is the only way on.
			return new AlertDialog.Builder(this)
					.setMessage(R.string.camera_open_error)
					.setCancelable(false)
					.setPositiveButton(R.string.camera_exit, new CameraExitListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 113) {
			// 104 empties the queue, shows the mode slide again and hides the done button; 103
			// closes the camera; any other code leaves the screen as it is.
			if (resultCode == 104) {
				// Recognition failed: start over with an empty queue.
				results.clear();
				infoView.setText("");
				cameraModel.setVisibility(View.VISIBLE);
				doneButton.setVisibility(View.GONE);
				cameraController.restartPreview();
			} else if (resultCode == 103) {
				// The editor has taken over the new card(s).
				finish();
			}
		}
	}
}
