/*
 * Receives the JPEG bytes of a captured picture, decodes them to a Bitmap and re-encodes it at
 * JPEG quality 50 into a newly named file in the plate-number directory. It then reports to the
 * CameraController's handler: a message with what 1 and the file name as obj on success, or an
 * empty message with what 0 when decoding or any file step fails.
 */
package com.fenvatia.android.bcr.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Message;

import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class JpegPictureCallback implements Camera.PictureCallback {
    final CameraController owner;

    JpegPictureCallback(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        try {
            String plateNumberImageFilename = FileUtil.newImageName();
            // decodeByteArray returns null for bytes it cannot decode; the compress call below
            // then throws NullPointerException, which the first catch turns into a what 0 message.
            Bitmap plateNumberImage = BitmapFactory.decodeByteArray(data, 0, data.length);
            File plateNumberImageFile = new File(App.getPlateNumberDir(), plateNumberImageFilename);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(plateNumberImageFile));
            plateNumberImage.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
            // The bitmap is recycled right after writing to free its pixel memory before the
            // handler is told, and it is not touched afterwards.
            plateNumberImage.recycle();

            Message msg = new Message();
            msg.what = 1;
            msg.obj = plateNumberImageFilename;
            owner.handler.sendMessage(msg);
        } catch(NullPointerException npe) {
            LogHelper.logError("", npe);
            owner.handler.sendEmptyMessage(0);
        } catch(FileNotFoundException fnfe) {
            LogHelper.logError("", fnfe);
            owner.handler.sendEmptyMessage(0);
        } catch (IOException e) {
            LogHelper.logError("", e);
            owner.handler.sendEmptyMessage(0);
        }
    }

}
