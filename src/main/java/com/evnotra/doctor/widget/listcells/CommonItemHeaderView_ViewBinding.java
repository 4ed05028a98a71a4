/*
 * Connects the six child views of a CommonItemHeaderView to its fields and later clears them. The
 * constructor looks up each id under source and casts it to the field's type, failing when a view
 * is missing or of another type. unbind nulls the same fields and the stored target, so the
 * bindings can be cleared only once.
 */
package com.evnotra.doctor.widget.listcells;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.lib.utilandview.view.CircleImageView;

public class CommonItemHeaderView_ViewBinding implements Unbinder {
    private CommonItemHeaderView target;

    @UiThread
    public CommonItemHeaderView_ViewBinding(CommonItemHeaderView target, View source) {
        this.target = target;

        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
        target.ivLz = Utils.findRequiredViewAsType(source, R.id.iv_lz, "field 'ivLz'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvStage = Utils.findRequiredViewAsType(source, R.id.tv_stage, "field 'tvStage'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.llTags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'llTags'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonItemHeaderView target = this.target;
        // The stored target acts as the bound flag: it is cleared before the fields, so a second
        // unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civHead = null;
        target.ivLz = null;
        target.tvName = null;
        target.tvStage = null;
        target.tvRight = null;
        target.llTags = null;
    }
}
