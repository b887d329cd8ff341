/*
 * Turns result codes posted by the recognition work into UI actions on the activity. Failure codes
 * delete a camera-taken image, then either finish with result 104 or show a dialog. Codes 101, 102
 * and 6 update the preview image, progress bar and crop angle without ending the activity. A
 * dialog wanted while the activity is paused is stored in needShowDialogId.
 */
package com.fenvatia.android.bcr;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.FileUtil;

import mellerel.plate.number.R;

final class RecognizeHandler extends Handler {
	final ARecognize activity;

	RecognizeHandler(ARecognize activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i("ARecognize", "ARecognize-->handleMessage()-->OcrRet="
				+ msg.what);
		Log.i("ARecognize", "ARecognize-->handleMessage()-->"
				+ "isFinishing()=" + activity.isFinishing()
				+ ";isRestricted()=" + activity.isRestricted()
				+ ";isResumed=" + activity.isResumed);
		switch (msg.what) {
		// Codes -2 and 3 show the blur toast before finishing; -1 and 0 finish without one.
		case -2:
			// The image is deleted only when it came from the camera, so a file picked by the user
			// is kept.
			if (activity.fromCamera)
				FileUtil.deleteFile(activity.imagePath);
			Toast.makeText(activity, R.string.reco_dialog_blur,
					Toast.LENGTH_SHORT).show();
			activity.setResult(104);
			activity.finish();
			break;
		case -1:
			if (activity.fromCamera)
				FileUtil.deleteFile(activity.imagePath);
			activity.setResult(104);
			activity.finish();
			break;
		case 0:
			if (activity.fromCamera)
				FileUtil.deleteFile(activity.imagePath);
			activity.setResult(104);
			activity.finish();
			break;
		case 2:
			if (activity.fromCamera)
				FileUtil.deleteFile(activity.imagePath);
			// showDialog is called only while resumed; otherwise the id is stored so the dialog
			// can be shown later.
			if (activity.isResumed) {
				activity.showDialog(2);
			} else {
				activity.needShowDialogId = 2;
			}
			break;
		case 3:
			if (activity.fromCamera)
				FileUtil.deleteFile(activity.imagePath);
			Toast.makeText(activity, R.string.reco_dialog_blur,
					Toast.LENGTH_SHORT).show();
			activity.setResult(104);
			activity.finish();
			break;
		case 4:
			if (activity.fromCamera)
				FileUtil.deleteFile(activity.imagePath);
			if (activity.isResumed) {
				activity.showDialog(4);
			} else {
				activity.needShowDialogId = 4;
			}
			break;
		case 5:
			// Code 5 shows its dialog without deleting the image.
			if (activity.isResumed) {
				activity.showDialog(5);
			} else {
				activity.needShowDialogId = 5;
			}
			break;
		case 101:
			// The preview is sized 4:3 from the screen height, e.g. height 720 gives 960x720; arg1
			// is the current image number and the total is the count of image names.
			String imagePath = (String) msg.obj;
			activity.imageView.showImage(imagePath,
					activity.screenHeight * 4 / 3, activity.screenHeight);
			activity.infoText.setText(activity.getString(
					R.string.reco_i, msg.arg1,
					Integer.valueOf(activity.imagesNames.size())));
			break;
		case 102:
			activity.progressBar.setProgress(msg.arg1);
			break;
		case 6:
			int angle = msg.arg1;
			Rect bitmapRect = (Rect) msg.obj;
			// arg1 carries the angle and obj the crop rectangle in bitmap coordinates.
			activity.imageView.setAngleCrop(angle, bitmapRect);
			break;
		case 8:
			// Codes 8, 7 and 9 show a fixed message, set result 104 and finish.
			Toast.makeText(activity, "网络授权失败，请连接网络！！",
					Toast.LENGTH_SHORT).show();
			activity.setResult(104);
			activity.finish();
			break;
		case 7:
			Toast.makeText(activity, "引擎过期，请更新最新版本！",
					Toast.LENGTH_SHORT).show();
			activity.setResult(104);
			activity.finish();
			break;
		case 9:
			Toast.makeText(activity, "引擎初始化失败，请联系我们！",
					Toast.LENGTH_SHORT).show();
			activity.setResult(104);
			activity.finish();
			break;
		}
		Log.i("ARecognize", "ARecognize-->" + "isFinishing()="
				+ activity.isFinishing() + ";isRestricted()="
				+ activity.isRestricted() + ";isResumed="
				+ activity.isResumed + ";mNeedShowDialogId="
				+ activity.needShowDialogId);
	}
};
