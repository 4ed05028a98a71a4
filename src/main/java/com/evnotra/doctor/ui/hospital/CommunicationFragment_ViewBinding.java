/*
 * Connects CommunicationFragment to its inflated layout by assigning the root layout, the list and
 * the send button, and sends clicks on the button to doClickSendPost. The send button is kept so
 * unbind can remove its listener after the fragment's view fields are set to null.
 */
package com.evnotra.doctor.ui.hospital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class CommunicationFragment_ViewBinding implements Unbinder {
    private CommunicationFragment target;
    private View sendPostView;

    @UiThread
    public CommunicationFragment_ViewBinding(final CommunicationFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a layout missing one of these ids fails here instead of
        // later with a null field.
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_send_post, "field 'btnSendPost' and method 'doClickSendPost'");
        target.btnSendPost = Utils.castView(view, R.id.btn_send_post, "field 'btnSendPost'", ImageButton.class);
        // Kept separately because unbind clears target.btnSendPost but still has to remove the
        // click listener.
        sendPostView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not launch the
        // composer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClickSendPost(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunicationFragment target = this.target;
        // A second unbind throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlRoot = null;
        target.lrv1 = null;
        target.btnSendPost = null;

        sendPostView.setOnClickListener(null);
        sendPostView = null;
    }
}
