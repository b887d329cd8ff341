/*
 * Dialog button listener for the gallery screen whose only action is to dismiss the clicked
 * dialog, whatever the button.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class GalleryDismissListener implements DialogInterface.OnClickListener{
	final AGallery gallery;
	
	GalleryDismissListener(AGallery gallery){
		this.gallery=gallery;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
