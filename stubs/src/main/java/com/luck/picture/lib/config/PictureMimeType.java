// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x is
// not served by Maven Central): which kind of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    /** The MIME type pattern of a kind given by ofImage. */
    public static String toPattern(int mimeType) {
        return mimeType == 1 ? "image/*" : "*/*";
    }
}
