/*
 * Holds one page of consultations as ListBean rows, each with the conversation id, question,
 * status, patient and last reply time, all read-only through getters.
 */
package com.evnotra.doctor.entity;

import java.util.List;

/**
 * A page of consultations (conversations with patients).
 */
public class ConvlistInfo implements JsonTag {

    private List<ListBean> list;

    /**
     * Returns the field as it stands, so null when nothing filled it, unlike PostDetail.getData,
     * which falls back to an empty list.
     */
    public List<ListBean> getList() { return list; }

    public static class ListBean implements JsonTag {
        private String conv_id;     // LeanCloud conversation id
        private int question_id;
        private String status;      // e.g. 待接单 / 进行中 / 已退款
        private int uid;            // the patient
        private String uname;
        private String avatar;
        private String content;     // the question
        private int reply_time;     // Unix seconds

        public String getConv_id() { return conv_id; }

        public int getQuestion_id() { return question_id; }

        public String getStatus() { return status; }

        public int getUid() { return uid; }

        public String getUname() { return uname; }

        public String getAvatar() { return avatar; }

        public String getContent() { return content; }

        /**
         * The value is in seconds, so multiply it by 1000L before making a Date, as BalanceBean
         * does.
         */
        public int getReply_time() { return reply_time; }
    }
}
