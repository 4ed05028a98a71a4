/*
 * Binds TopicItemView's two fields to views found by id in source and fails if either is missing
 * or of another type. unbind nulls both fields and clears its own target, so a second call throws.
 */
package com.evnotra.doctor.widget.listcells;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class TopicItemView_ViewBinding implements Unbinder {
    private TopicItemView target;

    @UiThread
    public TopicItemView_ViewBinding(TopicItemView target, View source) {
        this.target = target;

        // TopicItemView.init reaches this constructor through ButterKnife.bind after inflating.
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rcvTopic = Utils.findRequiredViewAsType(source, R.id.rcv_topic, "field 'rcvTopic'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlTitle = null;
        target.rcvTopic = null;
    }
}
