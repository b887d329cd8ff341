/*
 * Wraps one engine handle from the native NativeImage library, created in the constructor, and
 * routes every call through it. OcrAdapter uses it in this order: initImage sets a mode,
 * loadJpegBytes decodes a JPEG held in memory, the width, height, component count and pixel-data
 * address are read, and finalize frees the image and closes the handle. Native calls return 1 for
 * success, which the boolean methods turn into true. getProperty and scaleImage take file paths
 * converted to UTF-8 bytes.
 */
package com.fenvatia.android.bcr.image;

import com.fenvatia.android.bcr.camera.StringCodec;

import mellerel.doc.reader.NativeImage;

/**
 * Wrapper class for the native image engine
 */
public final class NativeImageEngine {
    /**
     * engineHandle is 0 once finalize has closed the engine; finalize tests it so the native close
     * runs only once.
     */
    protected long engineHandle  = 0, imageHandle = 0;
    protected NativeImage nativeImage = null;

    public NativeImageEngine() {
        nativeImage = new NativeImage();
        engineHandle = nativeImage.createEngine();
    }

    /**
     * Any native status other than 1 gives false; rawImage must not be null because its length is
     * read.
     */
    public final boolean loadJpegBytes(byte[] rawImage) {
        return (nativeImage != null)
            && (nativeImage.loadmemjpg(engineHandle, rawImage, rawImage.length) == 1);
    }

    @Override
    public final void finalize() {
        // OcrAdapter calls finalize directly and the garbage collector may call it again later;
        // the zeroed handle turns that second call into a no-op.
        if (nativeImage != null && engineHandle != 0) {
            nativeImage.freeImage(engineHandle);
            nativeImage.closeEngine(engineHandle);
            engineHandle = imageHandle = 0;
        }
    }

    /**
     * The native pixel address returned here is what OcrAdapter hands to loadImageMem together
     * with the width, height and component count.
     */
    public final long getImageData() {
        return (nativeImage != null)
            ? nativeImage.getImageDataEx(engineHandle) : 0;
    }

    public final int getComponent() {
        return (nativeImage != null)
            ? nativeImage.getImageComponent(engineHandle) : 0;
    }

    public final int getWidth() {
        return (nativeImage != null)
            ? nativeImage.getImageWidth(engineHandle) : 0;
    }

    public final int getHeight() {
        return (nativeImage != null)
            ? nativeImage.getImageHeight(engineHandle) : 0;
    }

    public final boolean initImage(int mode) {
        return (nativeImage != null)
            && (nativeImage.initImage(engineHandle, mode, 90) == 1);
    }

    /**
     * Returns null unless the native call reports 1; on success the three fields are read back
     * through the getters from the same engine handle.
     */
    public final ImageInfo getProperty(String path) {
        int ret = nativeImage.getProperty(engineHandle, StringCodec.toUtf8Bytes(path));
        ImageInfo info = null;
        if (ret == 1) {
            info = new ImageInfo(this);
            info.width = getWidth();
            info.height = getHeight();
            info.component = getComponent();
        }
        return info;
    }

    /**
     * Uses no engine handle, only the two paths and the target size, and reports true only for
     * native status 1.
     */
    public final boolean scaleImage(String src, String dst, int width, int height) {
        return (nativeImage != null) && (nativeImage.scale(
                StringCodec.toUtf8Bytes(src),
                StringCodec.toUtf8Bytes(dst),
                width, height) == 1);
    }

}
