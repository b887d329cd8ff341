/*
 * Keeps a gallery row's image view and checkbox, stored as that row view's tag.
 */
package com.fenvatia.android.bcr.camera;

import android.widget.CheckBox;
import android.widget.ImageView;

final class ImageViewHolder 
{
	final ImageAdapter adapter;
	
	ImageViewHolder(ImageAdapter adapter)
	{
		this.adapter = adapter;
	}
	
    ImageView image;
    
    CheckBox checkBox;
}
