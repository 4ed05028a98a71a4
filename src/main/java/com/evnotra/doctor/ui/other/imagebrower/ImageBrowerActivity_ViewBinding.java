/*
 * Binds ImageBrowerActivity's ViewPager from the given view tree and clears it again on unbind.
 * Bindings belonging to the base activity are handled by the superclass in both steps.
 */
package com.evnotra.doctor.ui.other.imagebrower;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class ImageBrowerActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {

    private ImageBrowerActivity activity;

    @UiThread
    public ImageBrowerActivity_ViewBinding(ImageBrowerActivity activity, View view) {
        super(activity, view);
        this.activity=activity;
        // Fails with an error naming mViewPager if the viewpager id is missing or is not a
        // ViewPager.
        activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ImageBrowerActivity target = activity;
        // A second unbind throws. The reference is cleared before the field, so later calls see
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mViewPager = null;

        super.unbind();
    }
}
