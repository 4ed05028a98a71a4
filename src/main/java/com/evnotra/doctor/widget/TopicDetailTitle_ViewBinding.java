/*
 * Assigns TopicDetailTitle's six view fields from a source view and nulls them again on unbind. No
 * listeners are set, so the only reference kept is the target itself.
 */
package com.evnotra.doctor.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class TopicDetailTitle_ViewBinding implements Unbinder {
  private TopicDetailTitle target;

  @UiThread
  public TopicDetailTitle_ViewBinding(TopicDetailTitle target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of a different type.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'tvJoin'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailTitle target = this.target;
    // A second unbind call throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitle = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvJoin = null;
    target.tvCollect = null;
    target.tvOrder = null;
  }
}
