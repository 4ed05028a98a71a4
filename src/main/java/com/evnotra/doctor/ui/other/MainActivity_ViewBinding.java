/*
 * Looks up MainActivity's tab buttons, radio group, content layout and red-point view by id in the
 * source view and assigns them to the activity's fields, after the base binding has run. The
 * findRequired calls throw when a view is missing or has the wrong type, naming the field in the
 * message. unbind nulls the same fields and then runs the base unbind.
 */
package com.evnotra.doctor.ui.other;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);
    this.target = target;

    target.rbBbs = Utils.findRequiredViewAsType(source, R.id.rb_bbs, "field 'rbBbs'", RadioButton.class);
    target.rbHospital = Utils.findRequiredViewAsType(source, R.id.rb_hospital, "field 'rbHospital'", RadioButton.class);
    target.rbWorkShop = Utils.findRequiredViewAsType(source, R.id.rb_work_shop, "field 'rbWorkShop'", RadioButton.class);
    target.rbMime = Utils.findRequiredViewAsType(source, R.id.rb_mime, "field 'rbMime'", RadioButton.class);
    target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rgTab'", RadioGroup.class);
    target.rlFragmentContent =
        Utils.findRequiredViewAsType(source, R.id.rl_fragment_content, "field 'rlFragmentContent'", RelativeLayout.class);
    target.viewRedPoint = Utils.findRequiredView(source, R.id.view_red_point, "field 'viewRedPoint'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Bindings can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbBbs = null;
    target.rbHospital = null;
    target.rbWorkShop = null;
    target.rbMime = null;
    target.rgTab = null;
    target.rlFragmentContent = null;
    target.viewRedPoint = null;

    super.unbind();
  }
}
