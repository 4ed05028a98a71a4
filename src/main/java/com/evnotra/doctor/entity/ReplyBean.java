package com.evnotra.doctor.entity;

import java.util.Collections;
import java.util.List;

/**
 * One reply of a user, with the post part it answered. Message parts have type text, img or url.
 */
public class ReplyBean implements JsonTag {

    private int tid;
    private int pid;
    private String author;
    private int dateline;   // Unix seconds
    private int reply_count;
    private List<MessageBean> message;
    private List<ReplyMessageBean> reply_message;

    public int getTid() { return tid; }

    public int getPid() { return pid; }

    public String getAuthor() { return author; }

    public int getDateline() { return dateline; }

    public int getReply_count() { return reply_count; }

    public List<MessageBean> getMessage() { return message == null ? Collections.<MessageBean>emptyList() : message; }

    public List<ReplyMessageBean> getReply_message() { return reply_message == null ? Collections.<ReplyMessageBean>emptyList() : reply_message; }

    /** A part of the reply. */
    public static class MessageBean implements JsonTag {
        private String type;
        private String content;

        public String getType() { return type; }

        public String getContent() { return content; }
    }

    /** A part of the post answered. */
    public static class ReplyMessageBean implements JsonTag {
        private String type;
        private String content;

        public String getType() { return type; }

        public String getContent() { return content; }
    }
}
