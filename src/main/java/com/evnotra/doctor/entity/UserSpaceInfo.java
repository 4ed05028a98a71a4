/*
 * Header values of one user's space page: cover and avatar images, name, intro, province and city,
 * cycle and stage, all read through getters.
 */
package com.evnotra.doctor.entity;

/**
 * A user's space header. stage indexes the period_array texts.
 */
public class UserSpaceInfo implements JsonTag {

    private String head_img;
    private String avatar;
    private String username;
    private int doctor_id;      // non-zero for a doctor
    private String intro;
    private String province;
    private String city;
    private int user_cycle;
    private int stage;

    public String getHead_img() { return head_img; }

    public String getAvatar() { return avatar; }

    public String getUsername() { return username; }

    public int getDoctor_id() { return doctor_id; }

    public String getIntro() { return intro; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public int getUser_cycle() { return user_cycle; }

    /**
     * The raw index is returned unchecked, so a caller must keep it within the bounds of
     * period_array before reading a text.
     */
    public int getStage() { return stage; }
}
