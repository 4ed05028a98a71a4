/*
 * Bundles the form fields of an image upload, with two factory methods that preset them for
 * forum-post images and question images. Both factories set the same values: classType "doctor"
 * and the other three fields null.
 */
package com.evnotra.doctor.entity;

import com.google.gson.annotations.SerializedName;

public class ImageUploadParams implements JsonTag {

    private static final long serialVersionUID = 1L;

    /**
     * Gson writes and reads this field under the key "class", which cannot be used as a Java field
     * name because it is a keyword.
     */
    @SerializedName("class")
    public String classType;


    public String forcename;

    public String authkey;
    public String callback;


    public ImageUploadParams() {
    }

    public ImageUploadParams(String classType, String forcename, String authkey,
                             String callback) {
        this.classType = classType;
        this.forcename = forcename;
        this.authkey = authkey;
        this.callback = callback;
    }

    /**
     * 帖子图片上传参数
     */
    public static ImageUploadParams getBBSImageUploadParams() {
        ImageUploadParams imageUploadParams = new ImageUploadParams();
        imageUploadParams.classType = "doctor";
        // The explicit nulls match the defaults; with Gson's default settings null fields are left
        // out of the JSON, so such a Gson would emit only "class".
        imageUploadParams.forcename = null;
        imageUploadParams.authkey = null;
        imageUploadParams.callback = null;

        return imageUploadParams;
    }

    /**
     * 问答图片上传参数
     */
    public static ImageUploadParams getAskInfoImageUploadParams() {
        // Same values as getBBSImageUploadParams; a new instance is returned on each call, so a
        // caller can change its fields without affecting other uploads.
        ImageUploadParams imageUploadParams = new ImageUploadParams();
        imageUploadParams.classType = "doctor";
        imageUploadParams.forcename = null;
        imageUploadParams.authkey = null;
        imageUploadParams.callback = null;

        return imageUploadParams;
    }

    @Override
    public String toString() {
        return "ImageUploadParams [classType=" + classType + ", forcename="
                + forcename + ", authkey=" + authkey + ", callback="
                + callback + "]";
    }

}
