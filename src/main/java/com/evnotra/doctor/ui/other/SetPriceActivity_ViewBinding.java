/*
 * Binds SetPriceActivity's price field and four tip views from the layout, on top of the views the
 * base activity binding handles. The constructor runs the base binding first; unbind() clears this
 * class's fields and then calls the base unbind().
 */
package com.evnotra.doctor.ui.other;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class SetPriceActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private SetPriceActivity target;

    @UiThread
    public SetPriceActivity_ViewBinding(SetPriceActivity target, View source) {
        super(target, source);

        this.target = target;

        target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
        target.tvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tvTip1'", TextView.class);
        target.tvTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tvTip2'", TextView.class);
        target.tvTip3 = Utils.findRequiredViewAsType(source, R.id.tv_tip3, "field 'tvTip3'", TextView.class);
        target.tvTip4 = Utils.findRequiredViewAsType(source, R.id.tv_tip4, "field 'tvTip4'", TextView.class);
    }

    @Override
    public void unbind() {
        SetPriceActivity target = this.target;
        // A second unbind() throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPrice = null;
        target.tvTip1 = null;
        target.tvTip2 = null;
        target.tvTip3 = null;
        target.tvTip4 = null;

        // The base cleanup runs last, after this class has released its own references.
        super.unbind();
    }
}
