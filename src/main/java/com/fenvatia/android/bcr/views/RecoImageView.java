/*
 * Shows a picture from a file path, sampled down to fit a maximum size, and can turn the same file
 * into JPEG thumbnail bytes. setImagePath stores the path and limits and resets the stored bounds.
 * showImage decodes at a power-of-two sample that fits and keeps the bitmap in a soft reference.
 * getIconBytes reuses the stored bounds to pick a sample size, then encodes a temporary bitmap and
 * recycles it.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.BitmapSampler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class RecoImageView extends ImageView {

	/**
	 * Holds the bitmap shown by showImage; it is recycled when a new path is set or the view is
	 * finalized.
	 */
	private SoftReference cachedBitmap;

	/**
	 * Pixel bounds of the file at path; 0 means not yet read, so getIconBytes reads them.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int maxWidth = 0;
	private int maxHeight = 0;

	private String path;
	private SoftReference iconBitmap;

	private int angle;
	private Rect cropRect;

	public RecoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecoImageView(Context context) {
		super(context);
	}

	/**
	 * Recycles the bitmap kept for showImage and drops the reference.
	 */
	private void recycleCachedBitmap() {
		if (cachedBitmap != null && !((Bitmap) cachedBitmap.get()).isRecycled()) {
			((Bitmap) cachedBitmap.get()).recycle();
			cachedBitmap = null;
		}
	}

	public final void setAngleCrop(int angle, Rect rect) {
		System.out.println("setImageAngleCrop()");
		this.angle = angle;
		this.cropRect = rect;
	}

	public final void setImagePath(String path, int width, int height) {
		this.recycleCachedBitmap();
		this.path = path;
		// A new path needs its own bounds in getIconBytes.
		imageWidth = imageHeight = 0;
		
		maxWidth = width;
		maxHeight = height;
	}

	/**
	 * Sets the path and shows the picture, halved until it fits width x height.
	 */
	public final void showImage(String path, int width, int height) {
		setImagePath(path, width, height);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only decode, then the sample doubles until both divided sides fit; e.g. 3000x2000
		// into 800x600 tries 1, 2 and 4, stopping at 4 (750x500).
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > maxWidth
				|| options.outHeight / options.inSampleSize > maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// On a failed decode nothing is cached or set.
		if (bitmap != null) {
			cachedBitmap = new SoftReference(bitmap);
			setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns the image as a JPEG at quality 100, sampled down for a thumbnail, or null on
	 * failure. The bounds are read once per path; setImagePath clears them.
	 */
	public final byte[] getIconBytes() {
		System.out.println("getIconByte()");
		if (imageWidth == 0 || imageHeight == 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			imageWidth = options.outWidth;
			imageHeight = options.outHeight;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the stored bounds feed the sampler; the bounds-only pass above runs once per path.
		options.outWidth = imageWidth;
		options.outHeight = imageHeight;
		// The larger of the two results is used, giving the stronger downsampling.
		int sampleSize60 = BitmapSampler.computeSampleSize(options, 60);
		int sampleSize80 = BitmapSampler.computeSampleSize(options, 80);
		options.inSampleSize = sampleSize60 > sampleSize80 ? sampleSize60
				: sampleSize80;

		System.out.println("options.inSampleSize = " + options.inSampleSize);

		options.inJustDecodeBounds = false;
		// Decoded into a temporary reference that the finally block recycles, so each call decodes
		// the file again.
		this.iconBitmap = new SoftReference(BitmapFactory.decodeFile(path, options));

		System.out.println("options.outWidth=" + options.outWidth + " <--> options.outHeight=" + options.outHeight);
		
		
		// A failed decode leaves get() null; the NullPointerException that follows is logged like
		// an IOException and the method returns null.
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			((Bitmap) iconBitmap.get()).compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			LogHelper.logError("", e);
		} catch (NullPointerException e){
			
			LogHelper.logError("", e);
		} finally{
			// Recycled whether or not compression worked; toByteArray has already returned its own
			// copy of the bytes.
			if (null!=iconBitmap && null!=iconBitmap.get()) {
				((Bitmap) iconBitmap.get()).recycle();
				iconBitmap = null;
			}
		}
		
		return null;
	}

	@Override
	protected void finalize() throws Throwable {
		// Recycles the shown bitmap when the view is collected.
		this.recycleCachedBitmap();
		super.finalize();
	}
	
}
