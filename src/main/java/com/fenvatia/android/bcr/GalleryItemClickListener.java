/*
 * On a grid tap, loads the tapped item's plate-number image into the preview, bounded by the
 * grid's current width and height, and shows the preview popup below the title layout.
 */
package com.fenvatia.android.bcr;

import android.view.View;
import android.widget.AdapterView;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.relation.SelectionItem;

/**
 * 相册条目点击监听器
 *
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final AGallery gallery;

	GalleryItemClickListener(final AGallery gallery) {
		this.gallery = gallery;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String result = "click which on" + position;
		System.out.println(result);
		gallery.previewImage.loadImage(
				App.getPlateNumberImagePath(((SelectionItem) AGallery.images.get(position)).value),
				gallery.gridView.getWidth(), gallery.gridView.getHeight());
		gallery.popupWindow.showAsDropDown(gallery.titleLayout);
		gallery.popupWindow.update();
	}

}
