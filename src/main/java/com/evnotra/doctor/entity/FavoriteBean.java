package com.evnotra.doctor.entity;

/**
 * One user who liked a post.
 */
public class FavoriteBean implements JsonTag {

    private int uid;
    private String uname;
    private String avatar;
    private int dateline;   // Unix seconds
    private int is_gag;     // 1 = the user is muted

    public int getUid() { return uid; }

    public String getUname() { return uname; }

    public String getAvatar() { return avatar; }

    public int getDateline() { return dateline; }

    public boolean isGag() { return is_gag == 1; }
}
