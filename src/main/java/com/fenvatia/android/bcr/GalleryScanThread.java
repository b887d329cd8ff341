/*
 * Batch test of plate recognition. Every file under AGallery.testDir plus "/plate/img" is read and
 * passed to one OcrAdapter, and a report of each file's name, result and time is written to
 * plate/testResult.txt. Progress goes through refreshHandler: what 1 carries a status string and
 * what 2 means no files.
 */
package com.fenvatia.android.bcr;

import android.util.Log;

import com.fenvatia.android.bcr.image.OcrAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册扫描线程
 *
 */
final class GalleryScanThread extends Thread {

	final AGallery gallery;

	GalleryScanThread(final AGallery gallery) {
		super();

		this.gallery = gallery;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		super.run();
		String fileName = AGallery.testDir;
		fileName += "/plate/img";
		File f = new File(fileName);
		File files[] = f.listFiles();
		// listFiles returns null for a missing folder or a non-directory, so those cases and an
		// empty folder end the run with message 2 and no report.
		if (files == null || files.length == 0) {
			gallery.refreshHandler.sendEmptyMessage(2);

		} else {
			long startTimeL = System.currentTimeMillis();// 程序开始记录时间
			OcrAdapter mAdapter = new OcrAdapter(gallery.getBaseContext());
			// The adapter's setup time is added to every file's time, so 300 ms setup and 50 ms
			// recognition are reported as 350.
			long startBCRTime = System.currentTimeMillis() - startTimeL;
			Log.d("tag", "--startBCRTime--------->>" + startBCRTime);
			StringBuffer mStringBuffer = new StringBuffer();
			for (int i = 0; i < files.length; i++) {
				try {
					// The counter shows i + 1 of files.length, e.g. 2/5 for the second of five
					// files.
					gallery.refreshHandler.sendMessage(gallery.refreshHandler
							.obtainMessage(
									1,
									files[i].getName() + "<图片："
											+ (i + 1) + "/" + files.length));
					mStringBuffer.append("图片   ： ").append(files[i].getName())
							.append("\r\n");
					long mStartTime = System.currentTimeMillis();// 程序开始记录时间
					byte[] readFileBytes = AGallery.readFileBytes(files[i].getPath());
					mStringBuffer.append(
							mAdapter
									.recognizeWithDefaultMode(readFileBytes))
							.append("\r\n");
					long mOcrTime = startBCRTime
							+ (System.currentTimeMillis() - mStartTime);
					mStringBuffer.append("耗时   ： ").append("" + mOcrTime)
							.append("\r\n\r\n\r\n");
				} catch (IOException mE) {
					mE.printStackTrace();
				}
			}
			File mFile = new File(AGallery.testDir + "/plate", "testResult.txt");
			// Any earlier report is deleted, so the file holds only this run.
			if (mFile.exists()) {
				mFile.delete();
			}
			try {
				mFile.createNewFile();
				FileOutputStream mFileOutputStream = new FileOutputStream(
						mFile);
				mFileOutputStream.write(mStringBuffer.toString().getBytes());
				mFileOutputStream.flush();
				mFileOutputStream.close();
			} catch (IOException mE) {
				mE.printStackTrace();
			}
			// The adapter is released once the report is written, then the final status text goes
			// to the button.
			mAdapter.release();
			gallery.refreshHandler
					.sendMessage(gallery.refreshHandler.obtainMessage(1,
							"识别结束"));
		}
	}

}
