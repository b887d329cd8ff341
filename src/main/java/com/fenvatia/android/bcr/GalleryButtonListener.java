/*
 * Dispatches the gallery buttons: load opens the image picker, delete asks for confirmation
 * through dialog 5, recognize sends the selected images to ARecognize, and the test button runs
 * AGallery.startRecognition. Delete and recognize need at least one selected image; with none they
 * show the no-card toast.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import mellerel.plate.number.R;

/**
 * 相册按钮监听器
 *
 */
final class GalleryButtonListener implements View.OnClickListener {

	final AGallery gallery;

	GalleryButtonListener(final AGallery gallery) {
		this.gallery = gallery;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bcr_gallery__btn_load:
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// Request code 111 marks the picker's answer in the gallery's onActivityResult.
				gallery.startActivityForResult(intent, 111);
			} catch (Exception e) {
				Log.e("AGallery", "", e);
			}
			break;
		case R.id.bcr_gallery__btn_del:
			if (AGallery.collectSelectedImages(gallery).size() != 0) {
				gallery.showDialog(5);
			} else {
				Toast.makeText(gallery,
						gallery.getResources().getString(R.string.gal_nocheckcard), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.bcr_gallery__btn_recognize:
			if (AGallery.collectSelectedImages(gallery).size() != 0) {
				Intent intent = new Intent(gallery, ARecognize.class);
				intent.putExtra("imagesName", AGallery.collectSelectedImages(gallery));
				// recoType follows the count: 1 image gives 1, 2 to 10 give 2, and 11 or more show
				// the image-limit toast and return without launching.
				if (AGallery.collectSelectedImages(gallery).size() == 1)
					intent.putExtra("recoType", 1);
				else if (AGallery.collectSelectedImages(gallery).size() > 1
						&& AGallery.collectSelectedImages(gallery).size() < 11)
					intent.putExtra("recoType", 2);
				else {
					Toast.makeText(gallery, R.string.camera_images_limit,
							Toast.LENGTH_SHORT).show();
					return;
				}
				gallery.startActivity(intent);
				// The selection list is cleared only after a launch; the rejected 11-or-more case
				// keeps it.
				gallery.selectedImages.clear();
			} else {
				Toast.makeText(gallery,
						gallery.getResources().getString(R.string.gal_nocheckcard), Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.bt_test:
			try {
				// Any exception from the test run is shown in a long toast with its text.
				AGallery.startRecognition(gallery);
			} catch (Exception e) {
				Toast.makeText(gallery.getBaseContext(),
						"图片路径放对了没！！--->" + e, Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

}
