/*
 * Handles GalleryScanThread messages on the thread that created it: what 1 puts msg.obj's text on
 * the test button, what 2 shows a long toast when no test images were found.
 */
package com.fenvatia.android.bcr;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 相册消息处理器
 *
 */
final class GalleryMessageHandler extends Handler {

	final AGallery gallery;

	GalleryMessageHandler(final AGallery gallery) {
		super();

		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			gallery.testButton.setText(String.valueOf(msg.obj));
			break;
		case 2:
			Toast.makeText(gallery.getBaseContext(), "图片路径放对了没！！",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

}
