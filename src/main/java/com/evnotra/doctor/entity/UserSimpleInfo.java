package com.evnotra.doctor.entity;

import java.util.Collections;
import java.util.List;

/**
 * The stage and tags shown next to an author's name.
 */
public class UserSimpleInfo implements JsonTag {

    private int uid;
    private String stageStr;
    private List<UserTagBean> user_tag;

    public int getUid() { return uid; }

    public String getStageStr() { return stageStr; }

    public List<UserTagBean> getUser_tag() { return user_tag == null ? Collections.<UserTagBean>emptyList() : user_tag; }

    /** A coloured tag; rgb is "#RRGGBB". */
    public static class UserTagBean implements JsonTag {
        private String name;
        private String rgb;

        public String getName() { return name; }

        public String getRgb() { return rgb; }
    }
}
