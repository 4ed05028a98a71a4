/*
 * Binds BottomListDialogFragment to its layout. The constructor assigns the title and list views
 * by id and sends cancel-button clicks to doClickCancel through a debouncing listener. unbind
 * clears those fields and the listener so that the fragment holds no view after its view is
 * destroyed.
 */
package com.evnotra.doctor.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class BottomListDialogFragment_ViewBinding implements Unbinder {
    private BottomListDialogFragment target;

    private View cancelButton;

    @UiThread
    public BottomListDialogFragment_ViewBinding(final BottomListDialogFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the layout or the view is of the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.lvItemBox = Utils.findRequiredViewAsType(source, R.id.lv_item_box, "field 'lvItemBox'", ListView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'doClickCancel'");
        cancelButton = view;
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
        BottomListDialogFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.lvItemBox = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
