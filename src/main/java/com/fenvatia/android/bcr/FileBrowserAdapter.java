/*
 * Supplies the file browser list with one row per entry in AFileBrowser.entries, showing the entry
 * name and an icon. A row is inflated only when no view is offered for reuse, and its views are
 * kept in a FileBrowserViewHolder stored as the row's tag. Directories share one folder bitmap
 * decoded in the constructor. The icon for any other entry is decoded from its path each time its
 * row is bound.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mellerel.plate.number.R;

final class FileBrowserAdapter extends BaseAdapter {

	final AFileBrowser browser;

	private LayoutInflater inflater;
	private Bitmap dirBitmap;
	private Bitmap imageBitmap;

	public FileBrowserAdapter(final AFileBrowser browser, final Context context) {
		super();

		this.browser = browser;
		inflater = LayoutInflater.from(context);
		dirBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.bcr_file_dir);
	}

	private static void recycleBitmap(Bitmap bitmap){
		if(bitmap != null){
			bitmap.recycle();
		}
	}

	/**
	 * Releases both bitmaps when the adapter is finalized; recycleBitmap skips null, which covers
	 * imageBitmap before any row has been bound.
	 */
	@Override
	public final void finalize() {
		inflater = null;
		recycleBitmap(dirBitmap);
		recycleBitmap(imageBitmap);
	}

	@Override
	public final int getCount() {
		return browser.entries.size();
	}

	@Override
	public final Object getItem(final int position) {
		// Item and item id are both just the position; listeners read the entry from
		// browser.entries themselves.
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		FileBrowserViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bcr_list_item_file_browser, null);
			holder = new FileBrowserViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.file_browser_icon);
			holder.label = (TextView)convertView.findViewById(R.id.file_browser_text);
			convertView.setTag(holder);
		}else{
			holder = (FileBrowserViewHolder)convertView.getTag();
		}
		// A position outside entries leaves a reused row showing whatever it showed before.
		if(browser.entries.isEmpty()
				|| position < 0 || position >= browser.entries.size()){
			// do nothing.
		}else{
			holder.label.setText(browser.entries.get(position).name);
			holder.label.setPadding(0, 10, 0, 10);
			imageBitmap = BitmapFactory.decodeFile(browser.entries.get(position).path);
			holder.icon.setPadding(0, 10, 0, 10);
			if(!browser.entries.get(position).directory){
				holder.icon.setImageBitmap(imageBitmap);
			}else{
				holder.icon.setImageBitmap(dirBitmap);
			}
		}
		return convertView;
	}

}
