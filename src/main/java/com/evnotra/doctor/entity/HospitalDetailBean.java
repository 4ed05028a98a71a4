/*
 * Holds the hospital's introduction text, a strategy banner, and lists of information lines,
 * addresses and medical team members. All of it is readable only through getters, and each list is
 * returned as it stands, so any of them may be null.
 */
package com.evnotra.doctor.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * The introduction page of the doctor's hospital.
 */
public class HospitalDetailBean implements JsonTag {

    private String intro;
    private StrategyBean strategy;
    private List<InformationBean> information;
    /**
     * The spelling localtion is used by both the field and getLocaltion, so keep it as it stands
     * when changing callers.
     */
    private List<LocaltionBean> localtion;
    private List<MedicalTeamBean> medical_team;

    public String getIntro() { return intro; }

    public StrategyBean getStrategy() { return strategy; }

    public List<InformationBean> getInformation() { return information; }

    public List<LocaltionBean> getLocaltion() { return localtion; }

    public List<MedicalTeamBean> getMedical_team() { return medical_team; }

    /** 就医攻略 banner. */
    public static class StrategyBean implements JsonTag {
        private String title;
        private String subtitle;
        private String url;
        /**
         * img plays no part in isEmpty, so a banner with only an image still counts as empty. For
         * example, title "" and url null give true, because TextUtils.isEmpty treats null and ""
         * alike.
         */
        private String img;

        public String getTitle() { return title; }

        public String getSubtitle() { return subtitle; }

        public String getUrl() { return url; }

        public String getImg() { return img; }

        /** True when there is neither a title nor a link to show. */
        public boolean isEmpty() { return TextUtils.isEmpty(title) && TextUtils.isEmpty(url); }
    }

    /** One "key: value" line of the hospital's information. */
    public static class InformationBean implements JsonTag {
        private String key_name;
        private String key_val;

        public String getKey_name() { return key_name; }

        public String getKey_val() { return key_val; }
    }

    /** One address of the hospital. */
    public static class LocaltionBean implements JsonTag {
        private String addr;
        private String phone;

        public String getAddr() { return addr; }

        public String getPhone() { return phone; }
    }

    /**
     * One member of the medical team, with avatar, name, job title and url; unlike StrategyBean
     * and TopicEntity it has no emptiness check.
     */
    public static class MedicalTeamBean implements JsonTag {
        private String avatar;
        private String username;
        private String job_title;
        private String url;

        public String getAvatar() { return avatar; }

        public String getUsername() { return username; }

        public String getJob_title() { return job_title; }

        public String getUrl() { return url; }
    }
}
