// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served on Maven Central
// (the served 2.7.x is AndroidX-only). The constants the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Request code of a pick, as the app passes it to forResult. */
    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
