/*
 * Connects the fragment's annotated fields to views looked up by id in the given root, and routes
 * clicks on the reply button to onViewClicked through a debouncing listener. It keeps that button
 * so unbind can detach its listener and clear the fields. A second unbind throws.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class PostReplyDetailFragment_ViewBinding implements Unbinder {
    private PostReplyDetailFragment target;

    /**
     * Held only so unbind can remove its click listener.
     */
    private View tvReplyView;

    @UiThread
    public PostReplyDetailFragment_ViewBinding(final PostReplyDetailFragment target, View source) {
        this.target = target;

        target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tvReply' and method 'onViewClicked'");
        target.tvReply = Utils.castView(view, R.id.tv_reply, "field 'tvReply'", TextView.class);
        tvReplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostReplyDetailFragment target = this.target;
        // The target is cleared first, so any later unbind fails here instead of touching fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lrv1 = null;
        target.tvReply = null;

        tvReplyView.setOnClickListener(null);
        tvReplyView = null;
    }
}
