/*
 * Builds the image for one gallery position. A real card gets its stored photo decoded at reduced
 * size to fit the screen, while the placeholder entry gets the add-card drawable and a click
 * listener that opens the add dialog. A missing path or file leaves the view empty.
 */
package com.fenvatia.android.bcr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import mellerel.plate.number.R;

import java.io.File;

final class CardImageView extends ImageView {
	private OnClickListener clickListener;
	final AMyCard card;

	public CardImageView(AMyCard card, Context context, int position) {
		super(context);
		this.card = card;
		clickListener = new AddCardClickListener(this);
		if (card.cards.get(position).type != -1) {
			String imagePath = card.cards.get(position).imagePath;
			if (imagePath != null) {
				File file = new File(imagePath);
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first decode reads only the image size, without loading pixels.
					options.inJustDecodeBounds = true;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					BitmapFactory.decodeFile(imagePath, options);
					int width = options.outWidth;
					int height = options.outHeight;
					int screenWidth = card.getWindowManager().getDefaultDisplay()
							.getWidth();
					int screenHeight = card.getWindowManager().getDefaultDisplay()
							.getHeight();

					float widthRatio = 0;
					float heightRatio = 0;
					// An image that fits the screen on both sides gets ratio 0, and BitmapFactory
					// treats a sample size below 1 as 1, so it is decoded at full size.
					if (width <= screenWidth && height <= screenHeight) {
						widthRatio = 0;
						heightRatio = widthRatio;
					} else {
						widthRatio = width / (float) screenWidth;
						heightRatio = height / (float) screenHeight;
					}

					options.inJustDecodeBounds = false;
					// The larger ratio is truncated to an int, e.g. 2000x1500 on a 720x1280 screen
					// gives 2.78 and 1.17, so inSampleSize 2 decodes it at half width and height.
					options.inSampleSize = (int) (Math.max(widthRatio,
							heightRatio));

					setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
				}
			}
		} else {
			// Only the placeholder gets the click listener; real card images are not clickable
			// here.
			setImageResource(R.drawable.bcr_mycard_addbizcard);
			setOnClickListener(clickListener);
		}
	}
}
