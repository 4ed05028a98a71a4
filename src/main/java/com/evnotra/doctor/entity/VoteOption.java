/*
 * A poll option that supplies the id, vote count and name Voteable asks for; toString prints all
 * three, e.g. VoteOption{id=3, count=12, name=Yes}.
 */
package com.evnotra.doctor.entity;

import com.evnotra.doctor.widget.vote.Voteable;

/**
 * One option of a poll.
 */
public class VoteOption implements JsonTag, Voteable {

    private int id;
    private int count;
    private String name;

    @Override
    public int getId() { return id; }

    @Override
    public int getCount() { return count; }

    @Override
    public String getName() { return name; }

    @Override
    public String toString() {
        return "VoteOption{id=" + id + ", count=" + count + ", name=" + name + "}";
    }
}
