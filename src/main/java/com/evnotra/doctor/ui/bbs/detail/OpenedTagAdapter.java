/*
 * Binds a list of post tags to checkboxes whose background and text colour come from each tag, and
 * keeps each tag's selected flag equal to its checkbox. When single-choice mode is on, checking
 * one tag clears every other tag and refreshes the list. getCheckedTag and clearCheck read and
 * reset the same selection flags that the checkbox listeners write.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean.PostTag;
import com.evnotra.doctor.ui.base.SimpleBaseAdapter;
import com.evnotra.doctor.util.AnalyticsEvents;

import java.util.ArrayList;

public class OpenedTagAdapter extends SimpleBaseAdapter<PostTag> {
    private boolean isSingleChoice = false;
    private OnCheckedChangeListener checkedChangeListener;

    OpenedTagAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View getItemView(int position, View convertView, SimpleBaseAdapter<PostTag>.ViewHolder holder, ViewGroup parent) {
        PostTag data = getItem(position);
        // The item layout's root view is expected to be a CheckBox; no holder lookup is used.
        CheckBox checkBox = (CheckBox) convertView;
        checkBox.setBackgroundResource(data.getBgRes());
        checkBox.setTextColor(ContextCompat.getColorStateList(context, data.getTxtColorRes()));
        // The old listener is removed before setChecked, so restoring a recycled view's state
        // doesn't fire a callback with the previous item's data.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(data.hasSelected());
        checkBox.setText(data.getName());
        // The tag's flag is updated first so any external listener sees the new state, and the
        // single-choice sweep runs after that.
        checkBox.setOnCheckedChangeListener((bv, is) -> {
            data.setSelect(is);
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(bv, is);
            }
            if (is && isSingleChoice) {
                uncheckOthers(data);
            }
        });
        checkBox.setOnClickListener(v -> AnalyticsEvents.logPostDetailContent("标签"));
        return convertView;
    }

    /**
     * Deselects every tag, reselects notUncheck when it is given, then rebinds all rows. For
     * example, with A checked and B just checked, A and B are cleared and then B is set again.
     */
    private void uncheckOthers(@Nullable PostTag notUncheck) {
        for (PostTag t : data) {
            t.setSelect(false);
        }
        if (notUncheck != null) {
            notUncheck.setSelect(true);
        }
        notifyDataSetChanged();
    }

    @NonNull
    public ArrayList<PostTag> getCheckedTag() {
        ArrayList<PostTag> list = new ArrayList<>();
        for (PostTag t : data) {
            if (t.hasSelected()) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Passing null to uncheckOthers leaves no tag reselected, so the result is all tags cleared.
     */
    public void clearCheck() {
        uncheckOthers(null);
    }

    public boolean isSingleChoice() {
        return isSingleChoice;
    }

    /**
     * Only checks made after this call follow the new mode; tags that are already selected are
     * left as they are.
     */
    public void setSingleChoice(boolean singleChoice) {
        isSingleChoice = singleChoice;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public int getItemResource(int position) {
        return R.layout.l_item_opened_post_tag;
    }
}
