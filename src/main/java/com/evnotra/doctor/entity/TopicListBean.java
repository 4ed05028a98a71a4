/*
 * One entry of a topic list with its user count and the avatars of recent users, exposed through
 * getters only.
 */
package com.evnotra.doctor.entity;

import java.util.List;

/**
 * One topic of the topic list.
 */
public class TopicListBean implements JsonTag {

    private int id;
    private String title;
    private String intro;
    private String bg_color;
    private int user_count;
    private List<RecentUserBean> recent_user;

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getIntro() { return intro; }

    public String getBg_color() { return bg_color; }

    public int getUser_count() { return user_count; }

    /**
     * Returns null when recent_user is unset, since there is no empty-list fallback here.
     */
    public List<RecentUserBean> getRecent_user() { return recent_user; }

    /**
     * Wraps a single avatar string so each recent user is its own object in the list.
     */
    public static class RecentUserBean implements JsonTag {
        private String avatar;

        public String getAvatar() { return avatar; }
    }
}
