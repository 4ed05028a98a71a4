/*
 * Connects each annotated field of PostTagsView to the view with the same id under the given root.
 * Each view is cast to the field's declared type, and a required view that is missing fails at
 * bind time. The "none" box, commit button, open button and close button each get a debouncing
 * listener that calls the matching method on the target. Each of those four views is kept so
 * unbind can remove its listener later. unbind clears the target reference first, then nulls every
 * bound field and finally detaches the four listeners and drops the saved views. A second unbind
 * throws instead of running again.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class PostTagsView_ViewBinding implements Unbinder {
    private PostTagsView target;

    /**
     * These four views are held only so unbind can detach the click listeners set on them.
     */
    private View cbNoneView;
    private View btnCommitView;
    private View ibOpenView;
    private View ibCloseView;

    @UiThread
    public PostTagsView_ViewBinding(final PostTagsView target, View source) {
        this.target = target;
        target.llOpen = Utils.findRequiredViewAsType(source, R.id.ll_open, "field 'llOpen'", LinearLayout.class);
        target.rlvClose = Utils.findRequiredViewAsType(source, R.id.rlv_close, "field 'rlvClose'", RecyclerView.class);
        target.llClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'llClose'", LinearLayout.class);
        View view;
        // The "none" box is both stored in a field and wired to onCbOneClicked, so a single lookup
        // serves both.
        view = Utils.findRequiredView(source, R.id.cb_none, "field 'cbNone' and method 'onCbOneClicked'");
        target.cbNone = Utils.castView(view, R.id.cb_none, "field 'cbNone'", CheckBox.class);
        cbNoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCbOneClicked();
            }
        });
        // The commit button's click goes to submit, where the selection limit and the network call
        // happen.
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'submit'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.gvStage = Utils.findRequiredViewAsType(source, R.id.gv_stage, "field 'gvStage'", GridView.class);
        target.gvProblem = Utils.findRequiredViewAsType(source, R.id.gv_problem, "field 'gvProblem'", GridView.class);
        // The open button is also stored as a field, because open and close change its arrow icon.
        view = Utils.findRequiredView(source, R.id.ib_open, "field 'ibOpen' and method 'open'");
        target.ibOpen = Utils.castView(view, R.id.ib_open, "field 'ibOpen'", ImageButton.class);
        ibOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.open();
            }
        });
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        // The close button has no field and is looked up only to attach the listener that calls
        // close.
        view = Utils.findRequiredView(source, R.id.ib_close, "method 'close'");
        ibCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostTagsView target = this.target;
        // Clearing the target before anything else makes a repeated unbind fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the view no longer points at views from a released layout.
        target.llOpen = null;
        target.rlvClose = null;
        target.llClose = null;
        target.cbNone = null;
        target.btnCommit = null;
        target.llContainer = null;
        target.gvStage = null;
        target.gvProblem = null;
        target.ibOpen = null;
        target.tvCount = null;

        // Listeners are removed before the saved views are dropped, so later clicks on those views
        // no longer reach the target.
        cbNoneView.setOnClickListener(null);
        cbNoneView = null;
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
        ibOpenView.setOnClickListener(null);
        ibOpenView = null;
        ibCloseView.setOnClickListener(null);
        ibCloseView = null;
    }
}
