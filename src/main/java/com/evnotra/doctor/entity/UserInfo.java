/*
 * Profile of the logged-in doctor: identity, intro and job title, post, reply and like counts, two
 * money totals, and the doctor's hospital with its name and two icons. Values are read through
 * getters only, and the public no-argument constructor leaves every field at its default of 0 or
 * null.
 */
package com.evnotra.doctor.entity;

/**
 * The logged-in doctor. Amounts are in fen.
 */
public class UserInfo implements JsonTag {

    private int uid;
    private String username;
    private String avatar;
    private String intro;
    private String job_title;
    private int thread_count;
    private int reply_count;
    private int like_count;
    /**
     * total_amount and total_income are both counts of fen, a hundredth of a yuan, so 12345 means
     * 123.45 yuan.
     */
    private int total_amount;
    private int total_income;
    private int hospital_id;
    private int hospital_tag_id;
    private String hospital_name;
    /**
     * The icon_normal and icon_selected fields are separate strings, one for each icon state.
     */
    private String hospital_icon_normal;
    private String hospital_icon_selected;

    public UserInfo() {
    }

    public int getUid() { return uid; }

    public String getUsername() { return username; }

    public String getAvatar() { return avatar; }

    public String getIntro() { return intro; }

    public String getJob_title() { return job_title; }

    public int getThread_count() { return thread_count; }

    public int getReply_count() { return reply_count; }

    public int getLike_count() { return like_count; }

    public int getTotal_amount() { return total_amount; }

    public int getTotal_income() { return total_income; }

    public int getHospital_id() { return hospital_id; }

    public int getHospital_tag_id() { return hospital_tag_id; }

    public String getHospital_name() { return hospital_name; }

    public String getHospital_icon_normal() { return hospital_icon_normal; }

    public String getHospital_icon_selected() { return hospital_icon_selected; }
}
