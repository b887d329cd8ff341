/*
 * Feeds a gallery grid from a list of SelectionItem entries whose value is an image path and whose
 * selected flag drives each row's checkbox. getView reuses row views through an ImageViewHolder
 * kept in the view tag, shows the image's icon when that file exists or a default picture
 * otherwise, and attaches a CheckedChangeListener that writes checkbox changes back into the same
 * list.
 */
package com.fenvatia.android.bcr.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.relation.SelectionItem;

import mellerel.plate.number.R;

import java.util.ArrayList;

public final class ImageAdapter extends BaseAdapter
{

	private LayoutInflater inflater;

	/**
	 * image entries shown by the adapter
	 */
	public static ArrayList images;

	private Drawable drawable;

	private Context context;

	public ImageAdapter(Context context, ArrayList input)
	{
		this.context = context;
		// Replaces the static list that CheckedChangeListener reads, so creating a new adapter
		// changes the list every existing listener writes to.
		images = input;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// end ImageAdapter()

	@Override
	public int getCount()
	{
		return images.size();
	}

	// end getCount()

	@Override
	public Object getItem(int position)
	{
		// Returns the entry's path string, not the SelectionItem; getItemId is simply the
		// position.
		return ((SelectionItem) images.get(position)).value;
	}

	// end getItem()

	@Override
	public long getItemId(int id)
	{
		return id;
	}

	// end getItemId()

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		System.out.println("imagelist.size()" + images.size() + "position" + pos);

		String fullPathName = ((SelectionItem) images.get(pos)).value;

		boolean checked = ((SelectionItem) images.get(pos)).selected;

		System.out.println("resolveInfo======  " + fullPathName);

		ImageViewHolder holder;
		if (convertView == null)
		{ 
			System.out.println("\u91cd\u7e6a");
			convertView = inflater.inflate(R.layout.bcr_list_item_gallery, null);

			holder = new ImageViewHolder(this);

			holder.image = (ImageView) convertView.findViewById(R.id.grid_item_iv);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.grid_item_cb);

			// Keeps the checkbox from taking focus so the grid item itself still receives clicks.
			holder.checkBox.setFocusable(false);

			convertView.setTag(holder);
		}
		else
		{ // reuse views 
			System.out.println("\u8bfb\u53d6");
			holder = (ImageViewHolder) convertView.getTag();
		}

		//Icon path is "icons/icon_" plus the file name, next to the image
		String thumbFile = App.getPlateNumberImagePath(fullPathName);
		String smallfilepath = null;
		if (thumbFile != null)
		{
			// For example "/sd/plates/a.jpg" gives "/sd/plates/icons/icon_a.jpg"; a path with no
			// "/" gives "icons/icon_" plus the whole name.
			smallfilepath = thumbFile.substring(0, thumbFile.lastIndexOf("/") + 1) + "icons/icon_"+ thumbFile.substring(thumbFile.lastIndexOf("/") + 1);
		}

		if ((smallfilepath != null) && FileUtil.fileExists(smallfilepath))
		{
			Bitmap pre = BitmapFactory.decodeFile(smallfilepath);
			drawable = new BitmapDrawable(pre);
			// The icon goes on the background and the default on the image resource; each branch
			// clears the other, so a reused row shows only its own picture.
			holder.image.setBackgroundDrawable(drawable);
			holder.image.setImageDrawable(null);
		}
		else
		{
			holder.image.setBackgroundDrawable(null);
			holder.image.setImageResource(R.drawable.bcr_group_background_add);
		}

		// The tag is updated before setChecked so that a listener left from this row's earlier
		// binding, if it fires, writes into this position, which already holds that value.
		holder.checkBox.setTag(pos);
		holder.checkBox.setChecked(checked);

		// A new listener on each bind replaces the previous one.
		holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

		return convertView;
	}

	// end getView()

}
