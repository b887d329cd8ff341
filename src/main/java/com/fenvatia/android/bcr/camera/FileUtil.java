package com.fenvatia.android.bcr.camera;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.image.NativeImageEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * file api tool class
 */
public final class FileUtil 
{
	/**
	 * generate new image name
	 */
	public static String newImageName() 
	{
		UUID uuid = UUID.randomUUID();
		String uuidHex = uuid.toString();
		// UUID text without dashes gives 32 hex characters, e.g. "3f2a...9c.jpg".
		uuidHex = uuidHex.replaceAll("-", "");
		return uuidHex + ".jpg";
	}
	
	//end newImageName()
	
	/**
	 * is file exists
	 * @param filepath
	 * @return 
	 */
	public static boolean fileExists(String filepath) 
	{	
		return (filepath == null) ? false : new File(filepath).exists();
	}
	
	/*copy the file
	 * param: srcFilePath: source Path
	 *param: dstFilePath: target path
	 *return: whether the success of the replication
	 */
	public static boolean copyFile(String srcFilePath, String dstFilePath)
	{
		boolean isSuccess = false;
		try 
		{
			File srcFile = new File(srcFilePath);
			File dstFile = new File(dstFilePath);
		 
			// Opening the output truncates any existing target, so a failed copy leaves it
			// partial.
			FileInputStream is = new FileInputStream(srcFile); 
			FileOutputStream os = new FileOutputStream(dstFile); 
		
			byte[] bytes = new byte[1024];
			int c; 
			//Using the byte array instead of a single byte read to copy the file
			while ((c = is.read(bytes)) != -1) 
				os.write(bytes, 0, c); 

			// On error neither stream is closed here.
			is.close();
			os.close();
			isSuccess = true;
		} 
		catch (IOException e) 
		{
			LogHelper.logError("", e);
		}
		return isSuccess;
	}
	
	//end copyFile()
	
	/**
	 * read file data, at most Integer.MAX_VALUE bytes;
	 * returns null if reading fails after the file was opened
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] readBytes(File file) throws IOException
	{
		try 
		{
			InputStream is = new FileInputStream(file);

			// Length is read after opening, so a file that changes size meanwhile fails the
			// full-read check below.
			long length = file.length();
			if (length > Integer.MAX_VALUE) 
			{
				throw new IOException("File is to large " + file.getName());
			}

			byte[] bytes = new byte[(int) length];
			try
			{
				int offset = 0;
				int numRead = 0;
				// read() may return fewer bytes than asked, so this loops until the buffer is full
				// or the stream ends.
				while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) 
				{
					offset += numRead;
				}

				//Whether the entire file was successfully read	
				if (offset < bytes.length) {
					throw new IOException("Could not completely read file " + file.getName());
				}

				is.close();
				return bytes;
			}
			catch (Exception e) 
			{
				// Any read failure inside becomes null, while a failure to open is rethrown
				// unchecked.
				return null;
			}
		} 
		catch (IOException e) 
		{
			throw sneakyThrow(e);
		}
	}
	
	//end readBytes()
	
	/**
	 * read all the text of the file as GBK, each line followed by a line break
	 *
	 * @param file
	 * 
	 * @return Line Wrapping
	 * @throws IOException
	 */
	public static String readText(File file) throws IOException
	{
		InputStream is = null;

		is = new FileInputStream(file);
		long length = file.length();
		if (length > Integer.MAX_VALUE)
		{
			throw new IOException("File is to large " + file.getName());
		}

		String line = null;
		StringBuffer textBuffer = new StringBuffer();
		// The text is decoded as GBK and every line gets "\n", so "a\r\nb" comes back as "a\nb\n".
		BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "GBK"));
		while ((line = bReader.readLine()) != null) 
		{
			textBuffer.append(line);
			textBuffer.append("\n");
		}

		String text = textBuffer.toString();

		
		is.close();

		return text;
	}
	
	//end readText()
	
	/**
	 * create a folder
	 * @param :dirPath
	 * @return :
	 */
	public static boolean makeDir(String dirPath)
	{
		File file = new File(dirPath);
		// Only the last folder level is created; a missing parent makes mkdir fail.
		if (!file.exists())
			return file.mkdir();
		return true;
	}
	
	//end makeDir()
	
	/**
	 * If the file is not, then creates a new file
	 * @param :filePath
	 * @return :
	 */
	public static int createFileOrGetSize(String filePath)
	{
		int size = -1;
		File file = new File(filePath);
		if (!file.exists())
		{
			try
			{
				boolean isCreateSucess = file.createNewFile();
				if (isCreateSucess)
				{
					// Creation of the new file
					size = 0;
				}
			}
			catch (IOException e)
			{
				LogHelper.logError("", e);
			}
		}
		else
		{
			// Sizes above Integer.MAX_VALUE overflow in this cast.
			size = (int) file.length();
		}
		return size;
	}
	
	//end createFileOrGetSize()
	
	/**
	 * Deleting the specified path to the file
	 * @param :filePath
	 * @return :
	 */
	public static boolean deleteFile(String filePath)
	{
		File file = new File(filePath);
		if (file.exists())
			return file.delete();
		return true;
	}
	
	//end deleteFile()
	
	/**
	 * Generating thumbnails and icons for the image, time-consuming
	 * @param :file
	 */
	public static void generateThumbnails(String file) 
	{
		// Both target folders must exist before scaling, or nothing is generated.
		if (!makeDir(App.getThumbsDir()) || !makeDir(App.getIconsDir())) 
		{
			return;
		}

		if (file == null) 
		{
			return;
		}

		// Both outputs are keyed by the bare file name, so same-named images in different folders
		// share one thumbnail.
		String relative = file.substring(file.lastIndexOf("/") + 1);
		NativeImageEngine engine = new NativeImageEngine();

		// Generating thumbnail if not present yet
		String thumbPath = App.getThumbPath(relative);
		if (!fileExists(thumbPath))
		{
			// Thumbnail 640x480 and icon 80x60; existing files are kept, so a changed source is
			// not rescaled.
			engine.scaleImage(file, thumbPath, 640, 480);
		}

		// Generating icon if not present yet
		String iconPath = App.getIconPath(relative);
		if (!fileExists(iconPath))
		{
			engine.scaleImage(file, iconPath, 80, 60);
		}
		
		engine.finalize();
	}// end generateThumbnails()

	@Override
	public final void finalize() 
	{
	}

	//rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
