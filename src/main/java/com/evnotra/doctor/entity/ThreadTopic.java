package com.evnotra.doctor.entity;

/**
 * A topic a post belongs to. bg_color is "#RRGGBB" or a gradient "#RRGGBB,#RRGGBB".
 */
public class ThreadTopic implements JsonTag {

    private int topic_id;
    private String title;
    private String bg_color;

    public int getTopic_id() { return topic_id; }

    public String getTitle() { return title; }

    public String getBg_color() { return bg_color; }
}
