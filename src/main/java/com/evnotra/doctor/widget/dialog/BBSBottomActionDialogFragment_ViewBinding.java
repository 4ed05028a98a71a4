/*
 * Connects BBSBottomActionDialogFragment to its inflated layout. The constructor looks up each
 * required view by id, assigns it to the matching fragment field, and wires the cancel button to
 * doClickCancel through a debouncing listener. unbind reverses all of this. The fragment's
 * ButterKnife.bind call in onCreateView and unbinder.unbind call in onDestroyView bracket this
 * object's lifetime.
 */
package com.evnotra.doctor.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class BBSBottomActionDialogFragment_ViewBinding implements Unbinder {
    private BBSBottomActionDialogFragment target;

    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View cancelButton;

    @UiThread
    public BBSBottomActionDialogFragment_ViewBinding(final BBSBottomActionDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the layout must contain all six ids and btn_cancel.
        target.llShareBox = Utils.findRequiredViewAsType(source, R.id.ll_share_box, "field 'llShareBox'", LinearLayout.class);
        target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
        target.llAction1Box = Utils.findRequiredViewAsType(source, R.id.ll_action1_box, "field 'llAction1Box'", LinearLayout.class);
        target.hslAction1 = Utils.findRequiredViewAsType(source, R.id.hsl_action1, "field 'hslAction1'", HorizontalScrollView.class);
        target.llAction2Box = Utils.findRequiredViewAsType(source, R.id.ll_action2_box, "field 'llAction2Box'", LinearLayout.class);
        target.hslAction2 = Utils.findRequiredViewAsType(source, R.id.hsl_action2, "field 'hslAction2'", HorizontalScrollView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'doClickCancel'");
        cancelButton = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
        // doClickCancel only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClickCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BBSBottomActionDialogFragment target = this.target;
        // Nulling target on the first call makes a second unbind fail immediately instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llShareBox = null;
        target.llShare = null;
        target.llAction1Box = null;
        target.hslAction1 = null;
        target.llAction2Box = null;
        target.hslAction2 = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
