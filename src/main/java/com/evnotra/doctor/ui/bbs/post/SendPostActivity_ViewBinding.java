/*
 * ButterKnife binding that finds SendPostActivity's five annotated views by id and assigns them to
 * its fields. It fails at bind time if a view is missing or of the wrong type. unbind nulls those
 * fields, throws on a second call, and then lets the base binding clear its own views.
 */
package com.evnotra.doctor.ui.bbs.post;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;

public class SendPostActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private SendPostActivity target;

  @UiThread
  public SendPostActivity_ViewBinding(SendPostActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etPostContent = Utils.findRequiredViewAsType(source, R.id.et_post_content, "field 'etPostContent'", EditText.class);
    target.etPostTitle = Utils.findRequiredViewAsType(source, R.id.et_post_title, "field 'etPostTitle'", EditText.class);
    target.tvPostTitleReminder = Utils.findRequiredViewAsType(source, R.id.tv_post_title_reminder, "field 'tvPostTitleReminder'", TextView.class);
    target.tvContentReminder = Utils.findRequiredViewAsType(source, R.id.tv_post_content_reminder, "field 'tvContentReminder'", TextView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageSelectView.class);
  }

  @Override
  public void unbind() {
    SendPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind reach the IllegalStateException.
    this.target = null;

    target.etPostContent = null;
    target.etPostTitle = null;
    target.tvPostTitleReminder = null;
    target.tvContentReminder = null;
    target.imgSelect = null;

    super.unbind();
  }
}
