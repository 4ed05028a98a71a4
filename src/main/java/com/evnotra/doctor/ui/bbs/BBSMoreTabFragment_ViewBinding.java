/*
 * Binds BBSMoreTabFragment's recycler view, throwing if R.id.rv_1 is missing or is not a
 * RecyclerView.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class BBSMoreTabFragment_ViewBinding implements Unbinder {
    private BBSMoreTabFragment target;

    @UiThread
    public BBSMoreTabFragment_ViewBinding(BBSMoreTabFragment target, View source) {
        this.target = target;

        target.rv1 = Utils.findRequiredViewAsType(source, R.id.rv_1, "field 'rv1'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BBSMoreTabFragment target = this.target;
        // unbind runs once; the target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv1 = null;
    }
}
