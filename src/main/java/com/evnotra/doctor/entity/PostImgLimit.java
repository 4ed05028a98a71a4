package com.evnotra.doctor.entity;

/**
 * Whether the user's level may post images; grouptitle names that level.
 */
public class PostImgLimit implements JsonTag {

    private int postimg;    // 1 = may post images
    private String grouptitle;

    public boolean isPostimg() { return postimg == 1; }

    public String getGrouptitle() { return grouptitle; }
}
