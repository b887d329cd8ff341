package com.fenvatia.android.bcr.camera;

import java.io.File;
import java.io.FilenameFilter;

public final class ImageFileFilter implements FilenameFilter
{
	private static final String[] extensions = 
	{ "jpg", "bmp", "jpeg" };

	/**
	 * Return true if file's extension matches one of the above
	 * @param dir
	 * @param name
	 * @return
	 */
	@Override
	public final boolean accept(File dir, String name)
	{

		boolean matcherInd = false;
		for (String extension : extensions)
		{
			try
			{
				// Lower-casing makes "PHOTO.JPG" match; a null name leaves the result false.
				name = name.toLowerCase();
				// Only the suffix is checked, so a name like "xjpg" without a dot also matches.
				matcherInd = name.endsWith(extension);
				if (matcherInd) break;
			}
			catch (NullPointerException e)
			{

			}
		}
		return matcherInd;
	}

	//end accept()

	@Override
	public final void finalize()
	{
	}

}
