package com.evnotra.doctor.entity;

/**
 * An uploaded file: where it can be read from.
 */
public class UploadFile implements JsonTag {

    private String url;

    public UploadFile(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
