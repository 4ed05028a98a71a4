/*
 * Carries one topic's header values and a page of its posts as HomeFeedBean items, read only
 * through getters.
 */
package com.evnotra.doctor.entity;

import java.util.List;

/**
 * A topic with a page of its posts.
 */
public class TopicDetailBean implements JsonTag {

    private int id;
    private String title;
    private String intro;
    private String bg_color;
    private int is_follow;      // 1 = followed by the current user
    private int follow_count;
    private int thread_count;
    private List<HomeFeedBean> data;

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getIntro() { return intro; }

    public String getBg_color() { return bg_color; }

    /**
     * Only the value 1 counts as followed; 0, an unset field or any other number reads as false.
     */
    public boolean isFollow() { return is_follow == 1; }

    public int getFollow_count() { return follow_count; }

    public int getThread_count() { return thread_count; }

    /**
     * Unlike the list getters elsewhere, this has no empty-list fallback and returns null when
     * data is unset.
     */
    public List<HomeFeedBean> getData() { return data; }
}
