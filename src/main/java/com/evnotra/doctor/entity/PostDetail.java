package com.evnotra.doctor.entity;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A post with a page of its floors. data holds the floors; the main floor is the one with first == 1
 * (sent on the first page).
 */
public class PostDetail implements JsonTag {

    /** Types of the parts of a floor's message. */
    public enum MessgeType { text, img, url, quote, smilies }

    private int tid;
    private String subject;
    private String author;
    private int authorid;
    private int postType;       // 2 = a vote post
    private int count;          // floors, the main floor included
    private int replies;
    private int views;
    private int like;
    private int my_like;        // 1 = liked by the current user
    private int is_jump;        // 1 = the post only opens jump_link
    private String jump_link;
    private Poll poll;
    private SortEntity sort;
    private TopicEntity topic;
    private List<AllPostTagBean.PostTag> thread_tags;
    private int is_tag_edited;  // 1 = the tags were already edited once
    private List<DataEntity> data;

    public int getTid() { return tid; }

    public String getSubject() { return subject; }

    public String getAuthor() { return author; }

    public int getAuthorid() { return authorid; }

    public int getPostType() { return postType; }

    public int getCount() { return count; }

    public int getReplies() { return replies; }

    public int getViews() { return views; }

    public int getLike() { return like; }

    public void setLike(int like) { this.like = like; }

    public boolean hasPraised() { return my_like == 1; }

    public void setMy_like(int my_like) { this.my_like = my_like; }

    public boolean isJump() { return is_jump == 1; }

    public String getJump_link() { return jump_link; }

    public Poll getPoll() { return poll; }

    public TopicEntity getTopic() { return topic; }

    public boolean hasTagEdited() { return is_tag_edited == 1; }

    /** Never null, and may be changed by the caller. */
    public List<AllPostTagBean.PostTag> getThread_tags() {
        if (thread_tags == null) thread_tags = new ArrayList<>();
        return thread_tags;
    }

    /** Never null. */
    public List<SortEntity.OptionlistEntity> getSortOptionList() {
        return sort == null || sort.optionlist == null ? Collections.<SortEntity.OptionlistEntity>emptyList() : sort.optionlist;
    }

    /** Never null. */
    public List<DataEntity> getData() { return data == null ? Collections.<DataEntity>emptyList() : data; }

    /** The main floor, or null when this page has none. */
    public DataEntity getMainFloor() {
        for (DataEntity entity : getData()) {
            if (entity.getFirst() == 1) return entity;
        }
        return null;
    }

    /** One floor (or, inside childlist, a reply to a floor). */
    public static class DataEntity implements JsonTag {
        private int pid;
        private int fid;
        private int first;              // 1 = the main floor
        private String subject;
        private String author;
        private int authorid;
        private String avatar;
        private int dateline;           // Unix seconds
        private int thread_authorid;
        /** An array of MessageEntity parts; for a child reply a JSON string. */
        private JsonElement message;
        private int attachment;
        private int count;
        private int child_posts;
        private List<DataEntity> childlist;
        private int toreply_authorid;
        private String toreply_author;
        private int is_ad;              // 1 = an ad floor
        private String image_url;
        private int image_width;
        private int image_height;
        private String link;
        private String content;

        /** Client-side state only. */
        private transient String mainText;

        public int getPid() { return pid; }

        public int getFid() { return fid; }

        public int getFirst() { return first; }

        public String getSubject() { return subject; }

        public void setSubject(String subject) { this.subject = subject; }

        public String getAuthor() { return author; }

        public int getAuthorid() { return authorid; }

        public String getAvatar() { return avatar; }

        public int getDateline() { return dateline; }

        public int getThread_authorid() { return thread_authorid; }

        public JsonElement getMessage() { return message; }

        public int getAttachment() { return attachment; }

        public int getCount() { return count; }

        public int getChild_posts() { return child_posts; }

        /** Never null. */
        public List<DataEntity> getChildlist() { return childlist == null ? Collections.<DataEntity>emptyList() : childlist; }

        public int getToreply_authorid() { return toreply_authorid; }

        public String getToreply_author() { return toreply_author; }

        public boolean isAD() { return is_ad == 1; }

        public String getImage_url() { return image_url; }

        public int getImage_width() { return image_width; }

        public int getImage_height() { return image_height; }

        public String getLink() { return link; }

        public String getContent() { return content; }

        public String getMainText() { return mainText; }

        public void setMainText(String mainText) { this.mainText = mainText; }

        /**
         * A part of a message: text, img (content is the url), url (a link; shown as a button
         * when btn is 1), quote (author and pid of the quoted floor) or smilies.
         */
        public static class MessageEntity implements JsonTag {
            private String type;
            private String content;
            private String url;
            private int btn;
            private String btn_content;
            private int enabled;
            private String author;
            private int pid;

            public String getType() { return type; }

            public String getContent() { return content; }

            public void setContent(String content) { this.content = content; }

            public String getUrl() { return url; }

            public boolean isBtn() { return btn == 1; }

            public String getBtn_content() { return btn_content; }

            public int getEnabled() { return enabled; }

            public String getAuthor() { return author; }

            public int getPid() { return pid; }
        }
    }

    /** The reply orders offered. */
    public static class SortEntity implements JsonTag {
        private List<OptionlistEntity> optionlist;

        public static class OptionlistEntity implements JsonTag {
            private String title;
            private String value;

            public String getTitle() { return title; }

            public String getValue() { return value; }
        }
    }

    /** The topic the post belongs to. */
    public static class TopicEntity implements JsonTag {
        private int topic_id;
        private String title;
        private String intro;

        public int getTopic_id() { return topic_id; }

        public String getTitle() { return title; }

        public String getIntro() { return intro; }

        public boolean isEmpty() { return topic_id == 0 && TextUtils.isEmpty(title); }
    }
}
