package com.fenvatia.android.bcr.image;

/**
 * Class to hold all information about the input image {width, height, component}
 */
public final class ImageInfo {
    public int width, height, component;
    final NativeImageEngine owner;

    /**
     * All fields start at 0 until getProperty fills them.
     */
    public ImageInfo(NativeImageEngine owner) {
        this.owner = owner;
        width = height = component = 0;
    }
}
