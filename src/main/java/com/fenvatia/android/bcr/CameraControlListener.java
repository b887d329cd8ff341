/*
 * Handles taps on the camera screen's shutter, flash and done buttons by reading and changing
 * fields of the ACamera activity it was built with. The shutter checks the image and own-card
 * limits and free storage before asking the camera controller for a picture. The flash button
 * steps the flash mode, keeping the controller, button icon and saved preference in step. The done
 * button hands the collected image names to ARecognize.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.CameraPrefs;
import com.fenvatia.android.bcr.camera.BizCardDatabase;

import mellerel.plate.number.R;

final class CameraControlListener implements View.OnClickListener {

	final ACamera camera;

	CameraControlListener(final ACamera camera) {
		this.camera = camera;
	}

	public final void onClick(final View view) {
		switch (view.getId()) {
			case R.id.camera_shutter:
					// A capture is refused once results already holds 10 images, before the
					// own-card and storage checks run.
					if (camera.results.size() == 10) {
						Toast.makeText(camera, R.string.camera_images_limit,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 我的名片允许保存3张
					if (camera.getIntent().getBooleanExtra("isMyCard", false)
							&& BizCardDatabase.getInstance(camera).countSelfCards() == 3) {
						Toast.makeText(camera, R.string.camera_mycard_limit,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (App.hasEnoughStorage()) {
						// The shutter is disabled before takePicture so further taps do nothing
						// while a capture is pending; this listener never enables it again.
						camera.shutterButton.setEnabled(false);
						camera.cameraController.takePicture();
					} else {
						Toast.makeText(camera, R.string.camera_sdcard_error,
								Toast.LENGTH_SHORT).show();
					}
				break;
			// Each tap moves to the next mode in the cycle auto, on, off, auto, and any stored
			// mode other than auto or on counts as off. If the controller reports the next mode
			// unsupported, a toast is shown and flashMode is left as it was.
			case R.id.camera_flash:
				// 在自动模式下
				if(camera.flashMode.equals("auto")){
					// 打开闪光模式
					if(camera.cameraController.isFlashModeSupported("on")){
						camera.flashMode = "on";
						camera.flashButton.setImageResource(R.drawable.bcr_camera_flash_on);
						camera.cameraController.setFlashMode(camera.flashMode);
						CameraPrefs.setCameraFlashMode(camera, camera.flashMode);
					} else {
						Toast.makeText(camera, R.string.camera_support_flash_error, Toast.LENGTH_SHORT).show();
					}
				}
				// 在闪光模式下
				else if(camera.flashMode.equals("on")){
					// 关闭闪光模式
					if(camera.cameraController.isFlashModeSupported("off")){
						camera.flashMode = "off";
						camera.flashButton.setImageResource(R.drawable.bcr_camera_flash_off);
						camera.cameraController.setFlashMode(camera.flashMode);
						CameraPrefs.setCameraFlashMode(camera, camera.flashMode);
					} else {
						Toast.makeText(camera, R.string.camera_support_flash_error, Toast.LENGTH_SHORT).show();
					}
				}
				// 在关闭模式下
				else {
					// 打开自动模式
					if(camera.cameraController.isFlashModeSupported("auto")){
						camera.flashMode = "auto";
						camera.flashButton.setImageResource(R.drawable.bcr_camera_flash_auto);
						camera.cameraController.setFlashMode(camera.flashMode);
						CameraPrefs.setCameraFlashMode(camera, camera.flashMode);
					} else {
						Toast.makeText(camera, R.string.camera_support_flash_error, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.camera_done:
				// 在相机界面与相册列表界面中隐藏或显示此按钮
				if (camera.cameraModel.getVisibility() != View.VISIBLE) {
					camera.cameraModel.setVisibility(View.VISIBLE);
					camera.doneButton.setVisibility(View.GONE);
				}
				// 清除
				camera.infoView.setText("");
				Intent intent = new Intent(camera, ARecognize.class);
				intent.putExtra("imagesName", camera.results);
				intent.putExtra("fromCamera", true);
				intent.putExtra("recoType", 2);
				// recoType 2 is the value GalleryButtonListener sends for 2 to 10 images; request
				// code 113 marks this result in the activity's onActivityResult.
				camera.startActivityForResult(intent, 113);
		}
	}
	
}
