/*
 * Copies bcr.db2 from ZipArchiver's temp directory over the app database file of the same name, in
 * 1024-byte chunks. It returns false and logs when the source cannot be opened or a read or write
 * fails, and true otherwise.
 */
package com.fenvatia.android.bcr.camera;

import android.content.Context;

import com.fenvatia.android.bcr.base.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    public static boolean copyDatabase(Context ctx) {
        boolean success = true;
        try {
            InputStream in = new FileInputStream(ZipArchiver.tmpDir + File.separator + "bcr.db2");
            // getDatabasePath only builds the path; FileOutputStream creates or truncates the
            // file, so the old database contents are replaced, not appended to.
            OutputStream out = new FileOutputStream(ctx.getDatabasePath("bcr.db2"));

            //transfer bytes from the input file to the output file
            byte[] buf = new byte[1024];
            int len;
            // Only len bytes are written each pass because the last read usually fills part of the
            // buffer.
            while ((len = in.read(buf, 0, buf.length)) != -1){
            	out.write(buf, 0, len);
            }

            //close the streams
            in.close();
            out.close();
        } catch(FileNotFoundException fnfe) {
            success = false;
            LogHelper.logError("", fnfe);
        } catch (IOException e) {
        	success = false;
            LogHelper.logError("", e);
		}
        return success;
    }
}
