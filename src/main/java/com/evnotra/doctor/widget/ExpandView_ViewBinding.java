/*
 * Binds ExpandView's tvContent and tvMore by id when ButterKnife.bind runs, failing if a view is
 * missing or has another type. unbind sets both fields to null and throws IllegalStateException if
 * it is called a second time.
 */
package com.evnotra.doctor.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class ExpandView_ViewBinding implements Unbinder {
  private ExpandView target;

  @UiThread
  public ExpandView_ViewBinding(ExpandView target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvMore = null;
  }
}
