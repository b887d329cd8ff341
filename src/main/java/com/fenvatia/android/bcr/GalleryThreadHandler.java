/*
 * Finishes a gallery delete: when state is 2 it clears the selected positions, refreshes the grid
 * and sets state 4; otherwise messages are ignored.
 */
package com.fenvatia.android.bcr;

import android.os.Handler;
import android.os.Message;

/**
 * 相册刷新处理器
 *
 */
final class GalleryThreadHandler extends Handler {

	final AGallery gallery;

	GalleryThreadHandler(final AGallery gallery) {
		super();

		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (gallery.state) {
		case 2:
			AGallery.clearSelectedPosition(gallery);
			System.out.println("ThreadHandler");
			gallery.refreshGrid();
			gallery.state = 4;
			break;
		}
		super.handleMessage(msg);
	}

}
