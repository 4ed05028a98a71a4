/*
 * Binds BBSMainFragment's pager, header and send-post button from the inflated layout and routes
 * clicks on the send-post button and search box to the fragment's handlers. The findRequired calls
 * throw when an id is missing or has the wrong view type, and the description string names the
 * field or method for that message. unbind undoes all of this once, so the fragment's fields and
 * the views' listeners are released together.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class BBSMainFragment_ViewBinding implements Unbinder {
    private BBSMainFragment target;

    private View btnSendPostView;
    private View searchBoxView;

    @UiThread
    public BBSMainFragment_ViewBinding(BBSMainFragment target, View source) {
        this.target = target;

        target.vp1 = Utils.findRequiredViewAsType(source, R.id.vp_1, "field 'vp1'", ViewPager.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_send_post, "field 'btnSendPost' and method 'doClickSendPost'");
        target.btnSendPost = Utils.castView(view, R.id.btn_send_post, "field 'btnSendPost'", ImageButton.class);
        btnSendPostView = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so one burst of taps opens a
        // single send-post screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClickSendPost(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_box, "method 'onSearchViewClick'");
        searchBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BBSMainFragment target = this.target;
        // unbind is one-shot: the target is nulled first, so a second call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vp1 = null;
        target.llHeader = null;
        target.btnSendPost = null;

        // Listeners are removed from the held views so those views stop referencing the fragment
        // after unbinding.
        btnSendPostView.setOnClickListener(null);
        btnSendPostView = null;
        searchBoxView.setOnClickListener(null);
        searchBoxView = null;
    }
}
