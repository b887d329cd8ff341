/*
 * Packs files into, and unpacks files from, ZIP archives under the external storage root. An
 * instance collects files through addFile, and zip writes them as flat entries, named by file name
 * only, to rootDir/zipName. The static unzipFile empties bcr_tmp under rootDir and extracts an
 * archive into it, which is where FileCopier reads bcr.db2. Both directions copy through a
 * 1024-byte buffer and log I/O errors instead of throwing them.
 */
package com.fenvatia.android.bcr.camera;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipArchiver {
    public static final String rootDir = App.externalStoragePath;
    public static final String tmpDir = rootDir + File.separator + "bcr_tmp";

    /**
     * Holds File objects in the order addFile received them, which is also their order in the
     * archive.
     */
    private ArrayList files = null;
    private String zipName;

    public ZipArchiver(String zipName) {
        this.zipName = zipName;
        this.files = new ArrayList();
    }

    public final void addFile(File file) {
        // A file missing at add time is skipped without notice, so the archive can hold fewer
        // entries than addFile calls.
        if (file.exists()) {
            files.add(file);
        }
    }

    public final boolean zip() {
        boolean valid = true;
        try {
            // Create the ZIP file
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(rootDir + File.separator + zipName));

            // Compress the files
            byte[] data = new byte[1024];
            for (Object item : files) {
                File file = (File) item;
                // Only the bare file name is used, so two added files with the same name in
                // different folders make putNextEntry throw a duplicate-entry ZipException, and
                // zip returns false.
                ZipEntry entry = new ZipEntry(file.getName());
                entry.setSize(file.length());
                entry.setTime(file.lastModified());
                // putNextEntry also closes the previous entry, so each file's bytes land in its
                // own entry.
                out.putNextEntry(entry);
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                int count;
                while ((count = in.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
                in.close();
            }
            // Complete the ZIP file
            out.close();
        } catch (FileNotFoundException fnfe) {
            valid = false;
            LogHelper.logError("", fnfe);
        } catch (IOException ioe) {
            valid = false;
            LogHelper.logError("", ioe);
        }
        // False means some step threw, so the archive at rootDir/zipName may be missing or hold
        // only the entries written before the error.
        return valid;
    }

    /**
     * Empties the temp directory first, so a missing or broken file leaves nothing in it to copy.
     * Errors are only logged.
     */
    public static void unzipFile(String path) {
        // listFiles returns null when tmpDir does not exist yet, hence the null test in the loop
        // condition. Only direct children are deleted, and delete fails on a subdirectory that
        // still has contents.
        File[] old = new File(tmpDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
        extractZip(new File(path));

    }

    private static void extractZip(File zipFile) {
        // A missing archive returns here, so after unzipFile's cleanup the temp directory stays
        // empty and FileCopier finds no database.
        if (!zipFile.exists())
            return;
        File tmpFile = new File(tmpDir);
        // The directory must exist before the first FileOutputStream, which fails when its parent
        // folder is absent.
        if (!tmpFile.exists())
            tmpFile.mkdirs();

        try {
            ZipFile zfile = new ZipFile(zipFile);
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];

            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                // No parent directories are created for entry names with folder parts. Such an
                // entry makes FileOutputStream throw, and the catch below ends extraction there,
                // leaving later entries unwritten.
                File outFile = new File(tmpDir, ze.getName());
                // skip entries that would be written outside the temp directory
                if (!outFile.getCanonicalPath().startsWith(tmpFile.getCanonicalPath() + File.separator)) {
                    continue;
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));

                InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                int readLen = 0;
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            }
            zfile.close();
        } catch (FileNotFoundException fnfe) {
            LogHelper.logError("", fnfe);
        } catch (IOException ioe) {
            LogHelper.logError("", ioe);
        }
    }
}
