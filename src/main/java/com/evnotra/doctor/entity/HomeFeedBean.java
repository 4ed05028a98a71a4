/*
 * Models one feed row whose type selects among the four TYPE_ constants through isAD, isVote and
 * isTopic; no check exists for a post. Most fields are read-only. like, my_like, dateline, poll,
 * source and hasReaded have setters, so a list can update a row in place without reloading it.
 */
package com.evnotra.doctor.entity;

import java.util.List;

/**
 * One row of a post list. type tells a post, an ad, a vote post and a row of topics apart.
 */
public class HomeFeedBean implements JsonTag {

    public static final int TYPE_POST = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_VOTE = 2;
    public static final int TYPE_TOPIC = 3;

    /**
     * Compared only with TYPE_AD, TYPE_VOTE and TYPE_TOPIC; 0 or any unknown value fails all three
     * is-checks.
     */
    private int type;
    private int tid;
    private String subject;
    private String message;
    private String author;
    private int authorid;
    private String avatar;
    private int dateline;       // Unix seconds
    private List<String> img;
    private int views;
    private int replies;
    /**
     * Changed separately from my_like, so a caller toggling a like must update both the count and
     * the flag to keep them in step, for example like 5 with my_like 0 becoming 6 with 1.
     */
    private int like;
    private int my_like;        // 1 = liked by the current user
    private int source;         // the list the row is shown in, set by the adapters
    private String jump_link;   // ads open this link
    private ThreadTopic topic;
    private List<ThreadTopic> thread_topic;
    private Poll poll;

    /** Client-side state only. */
    private transient boolean hasReaded;

    public boolean isAD() { return type == TYPE_AD; }

    public boolean isVote() { return type == TYPE_VOTE; }

    public boolean isTopic() { return type == TYPE_TOPIC; }

    public int getTid() { return tid; }

    public String getSubject() { return subject; }

    public String getMessage() { return message; }

    public String getAuthor() { return author; }

    public int getAuthorid() { return authorid; }

    public String getAvatar() { return avatar; }

    public int getDateline() { return dateline; }

    public void setDateline(int dateline) { this.dateline = dateline; }

    public List<String> getImg() { return img; }

    public int getViews() { return views; }

    public int getReplies() { return replies; }

    public int getLike() { return like; }

    public void setLike(int like) { this.like = like; }

    /**
     * Any value other than 1, including 0 when unset, counts as not praised.
     */
    public boolean hasPraised() { return my_like == 1; }

    public void setMy_like(int my_like) { this.my_like = my_like; }

    public int getSource() { return source; }

    public void setSource(int source) { this.source = source; }

    public String getJump_link() { return jump_link; }

    public ThreadTopic getTopic() { return topic; }

    public List<ThreadTopic> getThread_topic() { return thread_topic; }

    public Poll getPoll() { return poll; }

    public void setPoll(Poll poll) { this.poll = poll; }

    /**
     * Being transient, hasReaded is skipped by Java serialization and by Gson's default settings,
     * so a row rebuilt that way starts with false.
     */
    public boolean isHasReaded() { return hasReaded; }

    public void setHasReaded(boolean hasReaded) { this.hasReaded = hasReaded; }
}
