/*
 * Holds one named group of tags and its ListBean entries, both read only through getters. It
 * travels through a Parcel, and the Parcel constructor must read in the same order that
 * writeToParcel writes: name first, then the typed list. The nested ListBean follows the same rule
 * with id, then tag_name. If one side is reordered without the other, the values read back end up
 * in the wrong fields.
 */
package com.evnotra.doctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of tags on the BBS "more" tab. Parcelable, since the fragment keeps the groups in its
 * saved state.
 */
public class BBSMoreTabTag implements JsonTag, Parcelable {

    private String name;
    private List<ListBean> list;

    public String getName() { return name; }

    public List<ListBean> getList() { return list; }

    protected BBSMoreTabTag(Parcel in) {
        name = in.readString();
        // ListBean.CREATOR rebuilds each element here, which pairs with the writeTypedList call in
        // writeToParcel.
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Each ListBean is written through its own writeToParcel; a null list is written as null
        // and comes back as null from createTypedArrayList.
        dest.writeTypedList(list);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Android looks for a public static final field named CREATOR to rebuild the object from a
     * Parcel.
     */
    public static final Creator<BBSMoreTabTag> CREATOR = new Creator<BBSMoreTabTag>() {
        @Override
        public BBSMoreTabTag createFromParcel(Parcel in) { return new BBSMoreTabTag(in); }

        @Override
        public BBSMoreTabTag[] newArray(int size) { return new BBSMoreTabTag[size]; }
    };

    /**
     * One tag, opened by BBSMorePostActivity as an Intent extra.
     */
    public static class ListBean implements JsonTag, Parcelable {
        private int id;
        private String tag_name;

        public int getId() { return id; }

        public String getTag_name() { return tag_name; }

        protected ListBean(Parcel in) {
            id = in.readInt();
            tag_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in the order the Parcel constructor reads: int, then string.
            dest.writeInt(id);
            dest.writeString(tag_name);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) { return new ListBean(in); }

            @Override
            public ListBean[] newArray(int size) { return new ListBean[size]; }
        };
    }
}
