package com.evnotra.doctor.entity;

import java.util.List;

/**
 * The transcript of a closed consultation.
 */
public class ConvDetailBean implements JsonTag {

    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean implements JsonTag {
        private int uid;
        private String pic;          // 头像
        private int is_doctor;       // 1 = sent by the doctor
        private String content_type; // text / image / audio
        private String content;      // text, or the url of the image or audio
        private int create_date;     // Unix seconds

        public int getUid() { return uid; }

        public String getPic() { return pic; }

        public boolean isDoctor() { return is_doctor == 1; }

        public String getContent_type() { return content_type; }

        public String getContent() { return content; }

        public int getCreate_date() { return create_date; }
    }
}
