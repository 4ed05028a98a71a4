/*
 * One user in a search result, with counts, the viewer's relation as a RELATION_* code, and an
 * admin flag read through isAdmin.
 */
package com.evnotra.doctor.entity;

import java.util.List;

public class SearchUser implements JsonTag {

    public static final int RELATION_NO_RE			=   0;// 没有任何关系
    public static final int RELATION_FAN			=   1;// 只是粉丝（被关注)
    public static final int RELATION_FOLLOWED   	=   2;// 只是关注（关注别人）
    public static final int RELATION_FOLLOW_EACH_OTHER = 3; //互相关注

    public long uid;
    public String username;
    public String avatar;
    public int follow_count;//粉丝 数
    public int thread_count;//发帖 数
    public List<String> words;
    public int relation;//和用户的关系
    private int is_admin;// 0: 否  1: 是
    public boolean isAdmin() {
        // Only 1 means admin; 0 and any other value give false.
        return is_admin==1;
    }

}
