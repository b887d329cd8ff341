package com.fenvatia.android.bcr.camera;

import android.graphics.BitmapFactory;

public final class BitmapSampler 
{
	private static int sampleSize = 0;

	/**
	 * Computer sampleSize
	 * @param options
	 * @param targetSize -1 for no target size
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options,int targetSize) 
	{
		double w = options.outWidth;
		double h = options.outHeight;
		// smallest sample size that keeps the result at about 4800 pixels or less
		int minSample = (int) Math.ceil(Math.sqrt(w * h / 4800.0));
		int candidate;
		if (targetSize == -1)
		{
			// With no target, minSample is always what is used.
			candidate = 512;
		}
		else
		{
			candidate = (int) Math.min(Math.floor(w / targetSize), Math.floor(h / targetSize));
		}
		if (candidate < minSample) 
		{
			candidate = minSample;
		}
		else 
		{
			if (targetSize == -1) 
			{
				candidate = minSample;
			}
		}

		// Small values round up to a power of two, 3 to 4; larger round up to a multiple of 8, 50
		// to 56.
		if (candidate <= 8) 
		{
			int sample = 1;
			while (sample < candidate) 
			{
				sample <<= 1;
			}
			return sample;
		}
		else 
		{
			return (candidate + 7) / 8 * 8;
		}
	}
}
