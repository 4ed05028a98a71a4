package com.evnotra.doctor.ui.other;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

/**
 * {@link WelcomeActivity} ViewBinding
 */

public class WelcomeActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private WelcomeActivity activity;

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        super(target,source);
        this.activity = target;

        // Fails with an error naming tvCopyright if the id is missing from the layout or is not a
        // TextView.
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = activity;
        // A second unbind throws instead of passing silently. The activity reference is cleared
        // before the field is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.tvCopyright = null;

        super.unbind();
    }
}
