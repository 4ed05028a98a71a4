/*
 * Holds a versioned list of post tags and defines the tag value type used for picking and styling
 * them. getData never returns null, so callers can iterate straight after parsing. Each PostTag
 * maps its category to a background drawable and a text colour, keeps a selection flag outside the
 * JSON, and compares by id, name and category alone. getNoneTag builds a synthetic placeholder tag
 * for the no-tag choice.
 */
package com.evnotra.doctor.entity;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.evnotra.doctor.R;

import java.util.Collections;
import java.util.List;

public class AllPostTagBean implements JsonTag {

    private long version;
    private List<PostTag> data;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @NonNull
    public List<PostTag> getData() {
        // A missing data key yields the shared immutable empty list, so adding to the result then
        // throws UnsupportedOperationException; a parsed list is returned as is and can be
        // changed.
        return data == null ? Collections.emptyList() : data;
    }

    public void setData(List<PostTag> data) {
        this.data = data;
    }

    public static class PostTag implements JsonTag {
        /**
         * id : 1
         * tag_name : 备孕
         * category : 1
         */

        public static final int CATEGORY_NONE = 0;
        public static final int CATEGORY_STAGE = 1;
        public static final int CATEGORY_PROBLEM = 2;

        private int id;
        private String tag_name;
        private int category;

        /**
         * transient keeps the flag out of Gson parsing and Java serialization, so every freshly
         * parsed tag starts unselected.
         */
        private transient boolean hasSelected = false;

        public PostTag() {
        }

        /**
         * Copies the selection state as well as the parsed fields, so a copy of a selected tag is
         * selected too.
         */
        public PostTag(@NonNull PostTag data){
            this.id = data.id;
            this.tag_name = data.tag_name;
            this.category = data.category;
            this.hasSelected = data.hasSelected;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return tag_name;
        }

        public void setName(String tag_name) {
            this.tag_name = tag_name;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public boolean isStageTag(){
            return category == CATEGORY_STAGE;
        }

        public boolean isNoneTag(){
            return category == CATEGORY_NONE;
        }

        public void setSelect(boolean select){
            hasSelected = select;
        }

        public boolean hasSelected() {
            return hasSelected;
        }

        @DrawableRes
        public int getBgRes() {
            // Unknown category values fall through to the none style, the same as CATEGORY_NONE;
            // e.g. category 5 gets bg_post_tag_none, and getTxtColorRes below gives post_tag_none
            // for it.
            switch (category) {
                case CATEGORY_STAGE:
                    return R.drawable.bg_post_tag_stage;
                case CATEGORY_PROBLEM:
                    return R.drawable.bg_post_tag_ill;
                case CATEGORY_NONE:
                default:
                    return R.drawable.bg_post_tag_none;
            }
        }

        @ColorRes
        public int getTxtColorRes(){
            switch (category) {
                case CATEGORY_STAGE:
                    return R.color.post_tag_stage_txt;
                case CATEGORY_PROBLEM:
                    return R.color.post_tag_ill_txt;
                case CATEGORY_NONE:
                default:
                    return R.color.post_tag_none;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PostTag postTag = (PostTag) o;

            if (id != postTag.id) return false;
            if (category != postTag.category) return false;
            return tag_name != null ? tag_name.equals(postTag.tag_name) : postTag.tag_name == null;
        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + (tag_name != null ? tag_name.hashCode() : 0);
            result = 31 * result + category;
            return result;
        }
    }

    public static PostTag getNoneTag(boolean hasSelected) {
        PostTag tag = new PostTag();
        tag.setCategory(PostTag.CATEGORY_NONE);
        // Id -1 and the fixed name take part in equals, so two placeholders compare equal whatever
        // hasSelected value each was given.
        tag.setId(-1);
        tag.setName("无标签");
        tag.setSelect(hasSelected);

        return tag;
    }
}
