/*
 * Builds the result object handed back to a web page and turns it into JSON through getJsonStr.
 * The three-argument constructor fills the error code, type and message, while setters fill url
 * and the nested reply data.
 */
package com.evnotra.doctor.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * The result handed to a web page's bzAppCallback, as JSON: error_code 0 for success, type names
 * the step (reply, startRecord, uploadRecord, playVoice...).
 */
public class RecordEntity implements JsonTag {

    private int error_code;
    private String error_message;
    private String type;
    private String url;
    private DataEntity data;

    public RecordEntity() {
    }

    /**
     * The arguments come in the order code, type, message, which differs from the field order;
     * swapping the two strings still compiles and quietly sends the wrong text.
     */
    public RecordEntity(int error_code, String type, String error_message) {
        this.error_code = error_code;
        this.type = type;
        this.error_message = error_message;
    }

    public void setError_code(int error_code) { this.error_code = error_code; }

    public void setError_message(String error_message) { this.error_message = error_message; }

    public void setType(String type) { this.type = type; }

    public void setUrl(String url) { this.url = url; }

    public void setData(DataEntity data) { this.data = data; }

    public String getJsonStr() {
        // A new Gson is made on each call. By default Gson leaves null fields out, so an unset url
        // or data is absent from the JSON, while error_code always appears, as 0 when unset.
        return new Gson().toJson(this);
    }

    /** What a reply carried. */
    public static class DataEntity implements JsonTag {
        private String content;
        private String quote;
        /**
         * quote_pid and pid are strings here, while PostDetail floors carry pid as an int.
         */
        private String quote_pid;
        private List<String> picUrl;
        private String pid;

        public void setContent(String content) { this.content = content; }

        public void setQuote(String quote) { this.quote = quote; }

        public void setQuote_pid(String quote_pid) { this.quote_pid = quote_pid; }

        public void setPicUrl(List<String> picUrl) { this.picUrl = picUrl; }

        public void setPid(String pid) { this.pid = pid; }
    }
}
