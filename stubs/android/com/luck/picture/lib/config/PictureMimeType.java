// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served on Maven Central.
// The media kind the app asks for (images only).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
