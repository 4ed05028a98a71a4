/*
 * Holds a hospital's doctors as ListBean rows carrying profile text, consultation price and
 * problem count, all read-only through getters.
 */
package com.evnotra.doctor.entity;

import java.util.List;

/**
 * The doctors of a hospital.
 */
public class DoctorListBean implements JsonTag {

    private List<ListBean> list;

    /**
     * Returned as it stands, so this can be null when nothing filled it.
     */
    public List<ListBean> getList() { return list; }

    public static class ListBean implements JsonTag {
        private int uid;
        private String username;
        private String avatar;
        private String job_title;
        private String hospital_name;
        private String section;
        private String skills;
        private int price;          // 问诊价格, in fen
        private int problem_count;

        public int getUid() { return uid; }

        public String getUsername() { return username; }

        public String getAvatar() { return avatar; }

        public String getJob_title() { return job_title; }

        public String getHospital_name() { return hospital_name; }

        public String getSection() { return section; }

        public String getSkills() { return skills; }

        /**
         * The price is in fen, so 1250 means 12.50; divide by 100f, as BalanceBean.getDisplayMoney
         * does, to show it.
         */
        public int getPrice() { return price; }

        public int getProblem_count() { return problem_count; }
    }
}
