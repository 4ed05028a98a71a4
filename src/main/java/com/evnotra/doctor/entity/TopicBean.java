package com.evnotra.doctor.entity;

import java.util.List;

/**
 * A topic found by a search; words are the matched keywords to highlight.
 */
public class TopicBean implements JsonTag {

    private int topic_id;
    private String title;
    private List<String> words;

    public int getTopic_id() { return topic_id; }

    public String getTitle() { return title; }

    public List<String> getWords() { return words; }
}
