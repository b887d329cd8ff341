/*
 * Runs when deletion is confirmed: each selected gallery item loses its icon, thumbnail and
 * plate-number image files. Afterwards dialog 3 is shown, the gallery state becomes 2 and the
 * gallery is started on a new thread. State 2 is the value GalleryThreadHandler answers by
 * clearing the selection and refreshing the grid.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.ImageAdapter;
import com.fenvatia.android.bcr.relation.SelectionItem;

import mellerel.plate.number.R;

import java.util.ArrayList;

final class GalleryDeleteConfirmListener implements DialogInterface.OnClickListener {

	final AGallery gallery;

	GalleryDeleteConfirmListener(final AGallery gallery) {
		this.gallery = gallery;
	}

	// 删除图片信息
	public final void onClick(final DialogInterface dialog, final int which) {
		gallery.selectedImages=new ArrayList<String>();
		// 删除数据准备
		for (int i = 0; i < AGallery.images.size(); i++) {
			if (((SelectionItem) ImageAdapter.images.get(i)).selected) {
				String nameString = ((SelectionItem) AGallery.images.get(i)).value;
				// Each of the three copies is deleted, even when an earlier delete fails.
				if (FileUtil.deleteFile(App.getIconPath(nameString))
						& FileUtil
								.deleteFile(App.getThumbPath(nameString))
						& FileUtil.deleteFile(App
								.getPlateNumberImagePath(nameString))) {
					System.out.println("删除了");
				}
			}
		}
		gallery.showDialog(3);
		// State must be 2 before the thread starts, because GalleryThreadHandler acts only on
		// state 2 and then moves it to 4.
		gallery.state = 2;
		new Thread(gallery).start();
		Toast.makeText(gallery,
				gallery.getResources().getString(R.string.gal_del_succeed), Toast.LENGTH_SHORT)
				.show();
	}

}
