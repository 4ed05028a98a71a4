// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (not served by Maven Central):
// one picked file. This stand-in neither crops nor compresses, so the path is always the one to use.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** Local file path of the picked image. */
    public String getPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }

    /** Nothing is compressed here, so the "compressed" file callers ask for is the picked one. */
    public String getCompressPath() {
        return path;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }
}
