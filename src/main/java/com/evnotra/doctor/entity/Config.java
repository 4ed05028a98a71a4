/*
 * Holds the parsed app configuration: settings entries, start entries, groups of link entries,
 * contact details and a WeChat profile, each as a nested type. Accessors for setting, the entry
 * groups, wechatInfo and the contact strings guard against a missing block and return an empty
 * list, a default object or an empty string. getA_store, getStart, getOther_entry and getContact
 * return the raw field, which is null when the key was absent. The opt…Entrys methods go through
 * OtherEntry's own opt methods, so null checks happen at both levels, and StartEntity compares its
 * time window with the device clock in seconds.
 */
package com.evnotra.doctor.entity;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class Config implements JsonTag {

    private List<SettingEntity> setting;
    private List<String> a_store;
    private List<StartEntity> start;
    private OtherEntry other_entry;
    private ContactEntry contact;
    private WechatInfo wechatInfo;

    @NonNull
    public List<SettingEntity> getSetting() {
        // Returns the shared immutable empty list when the key is missing, so callers can loop
        // over the result but must not add to it.
        return setting == null ? Collections.emptyList() : setting;
    }

    public void setSetting(List<SettingEntity> setting) {
        this.setting = setting;
    }

    public List<String> getA_store() {
        return a_store;
    }

    public void setA_store(List<String> a_store) {
        this.a_store = a_store;
    }

    public List<StartEntity> getStart() {
        return start;
    }

    public void setStart(List<StartEntity> start) {
        this.start = start;
    }

    public OtherEntry getOther_entry() {
        return other_entry;
    }

    public void setOther_entry(OtherEntry other_entry) {
        this.other_entry = other_entry;
    }

    @NonNull
    public List<EntryBean> optOutSideEntrys() {
        // Guards the outer block here and the inner list in optOutside, so a config without
        // other_entry and one without its outside list both give an empty list.
        return other_entry != null ? other_entry.optOutside() : Collections.emptyList();
    }

    @NonNull
    public List<EntryBean> optInSideEntrys() {
        return other_entry != null ? other_entry.optInside() : Collections.emptyList();
    }

    @NonNull
    public List<EntryBean> optForumEntrys() {
        return other_entry != null ? other_entry.optForum() : Collections.emptyList();
    }

    @NonNull
    public WechatInfo getWechatInfo() {
        // A missing block yields a new WechatInfo on every call with all four strings empty; edits
        // to that object are not kept, since it is never stored in the field.
        return wechatInfo == null ? new WechatInfo() : wechatInfo;
    }

    public void setWechatInfo(WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    public ContactEntry getContact() {
        return contact;
    }

    public void setContact(ContactEntry contact) {
        this.contact = contact;
    }

    /**
     * The three contact getters return an empty string only when the contact block is absent;
     * otherwise the contact's field is returned as parsed.
     */
    @NonNull
    public String getWechat() {
        return contact != null ? contact.wechat : "";
    }

    @NonNull
    public String getPhone() {
        return contact != null ? contact.phone : "";
    }

    @NonNull
    public String getQrCode() {
        return contact != null ? contact.qrcode : "";
    }

    public static class StartEntity implements JsonTag {
        /**
         * id : 58
         * title : 爱干净调查卷
         * begin_time : 1469030400
         * end_time : 1470153600
         * stop_time : 8
         * start_type : 1
         * start_data : 71                               (启动页图片对应为viewpager 存储为viewpager的json:{p:6,i:[{dt:56,cu:null}]} ; 广告：跳转为url，商品：跳转为商品id)
         * //当start_type > 1000 时 start_data未帖子 话题id,帖子不为空，话题不存在需要判断
         * //当start_type < 1000 时 start_data为null 或空字符串，根据start_type的值判断
         */

        private int id;
        private String title;
        private String pic_url;
        /**
         * Times are int seconds, compared with System.currentTimeMillis() / 1000 in the two checks
         * below.
         */
        private int begin_time;
        private int end_time;
        private int stop_time;
        private int start_type;
        private String start_data;

        /**
         * Compares the current time in seconds against both bounds inclusively; e.g. with
         * begin_time 100 and end_time 200 this is true at 100 and at 200, and false at 99 or 201.
         */
        public boolean isCurrentRightAdv() {
            long timestamp = System.currentTimeMillis() / 1000;
            return timestamp >= begin_time && timestamp <= end_time;
        }

        public boolean isExpired() {
            // Only the end bound counts, so an entry that has not begun yet is not expired; with
            // end_time 200 it turns true from 201, and an entry whose end_time was left at 0
            // counts as expired.
            long timestamp = System.currentTimeMillis() / 1000;
            return timestamp > end_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(int begin_time) {
            this.begin_time = begin_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public int getStop_time() {
            return stop_time;
        }

        public void setStop_time(int stop_time) {
            this.stop_time = stop_time;
        }

        public int getStart_type() {
            return start_type;
        }

        public void setStart_type(int start_type) {
            this.start_type = start_type;
        }

        public String getStart_data() {
            return start_data;
        }

        public void setStart_data(String start_data) {
            this.start_data = start_data;
        }
    }

    /**
     * Plain link entry; the same type fills the inside, outside, forum and doctorapp lists of
     * OtherEntry.
     */
    public static class EntryBean implements JsonTag {
        private int id;
        private String icon;
        private String url;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class OtherEntry implements JsonTag {

        /**
         * Raw getters return null for a missing list, while the opt forms return an empty list
         * instead; doctorapp has only the raw getter.
         */
        private List<EntryBean> inside;
        private List<EntryBean> outside;
        private List<EntryBean> forum;
        private List<EntryBean> doctorapp;

        public List<EntryBean> getInside() {
            return inside;
        }

        @NonNull
        public List<EntryBean> optInside() {
            return inside == null ? Collections.emptyList() : inside;
        }

        public void setInside(List<EntryBean> inside) {
            this.inside = inside;
        }

        public List<EntryBean> getOutside() {
            return outside;
        }

        @NonNull
        public List<EntryBean> optOutside() {
            return outside == null ? Collections.emptyList() : outside;
        }

        public void setOutside(List<EntryBean> outside) {
            this.outside = outside;
        }

        public List<EntryBean> getForum() {
            return forum;
        }

        @NonNull
        public List<EntryBean> optForum() {
            return forum == null ? Collections.emptyList() : forum;
        }

        public void setForum(List<EntryBean> forum) {
            this.forum = forum;
        }

        public List<EntryBean> getDoctorapp() {
            return doctorapp;
        }

        public void setDoctorapp(List<EntryBean> doctorapp) {
            this.doctorapp = doctorapp;
        }
    }

    public static class SettingEntity implements JsonTag {
        private String name;
        private String icon;
        private String url;
        /**
         * transient keeps Gson from reading or writing this field; it is not taken from the JSON
         * and starts at 0.
         */
        private transient int iconRes = 0;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
    
    public static class WechatInfo implements JsonTag {
        /**
         * Empty-string initializers stand in for missing keys: Gson builds the object through the
         * implicit no-arg constructor, so a key absent from the JSON leaves its field empty rather
         * than null.
         */
        private String name = "";
        private String avatar = "";
        private String intro = "";
        private String wechat = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }

    public static class ContactEntry implements JsonTag {

        /**
         * Public fields read directly by Config's contact getters; any of them stays null when its
         * key is absent.
         */
        public String wechat;
        public String phone;
        public String qrcode;

    }
}
