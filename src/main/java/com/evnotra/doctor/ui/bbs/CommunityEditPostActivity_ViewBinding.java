/*
 * Binds the activity's inputs, quote, reminders, image selector and title row by id, after the
 * base class binds its own views. Both inputs get a click listener that calls doClickEt and a
 * focus listener that calls doOnFocusChanged. unbind clears these fields, removes the listeners
 * from both inputs, then lets the base class unbind.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;

public class CommunityEditPostActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  private CommunityEditPostActivity target;

  private View etPostTitleView;

  private View etPostContentView;

  @UiThread
  public CommunityEditPostActivity_ViewBinding(final CommunityEditPostActivity target, View source) {
    // The base class binds the shared views first.
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves the field, the click listener and the focus listener of the title input.
    view = Utils.findRequiredView(source, R.id.et_post_title, "field 'etPostTitle', method 'doClickEt', and method 'doOnFocusChanged'");
    target.etPostTitle = Utils.castView(view, R.id.et_post_title, "field 'etPostTitle'", EditText.class);
    etPostTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickEt();
      }
    });
    // Focus changes are not debounced; every change reaches doOnFocusChanged.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.doOnFocusChanged(v, hasFocus);
      }
    });
    // The body input gets the same field, click and focus wiring as the title input.
    view = Utils.findRequiredView(source, R.id.et_post_content, "field 'etPostContent', method 'doClickEt', and method 'doOnFocusChanged'");
    target.etPostContent = Utils.castView(view, R.id.et_post_content, "field 'etPostContent'", EditText.class);
    etPostContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClickEt();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.doOnFocusChanged(v, hasFocus);
      }
    });
    // These views have no listeners, only fields.
    target.tvQuote = Utils.findRequiredViewAsType(source, R.id.tv_quote, "field 'tvQuote'", TextView.class);
    target.tvPostContentReminder = Utils.findRequiredViewAsType(source, R.id.tv_post_content_reminder, "field 'tvPostContentReminder'", TextView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageSelectView.class);
    target.llTitle = Utils.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.tvPostTitleReminder = Utils.findRequiredViewAsType(source, R.id.tv_post_title_reminder, "field 'tvPostTitleReminder'", TextView.class);
  }

  @Override
  public void unbind() {
    CommunityEditPostActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPostTitle = null;
    target.etPostContent = null;
    target.tvQuote = null;
    target.tvPostContentReminder = null;
    target.imgSelect = null;
    target.llTitle = null;
    target.tvPostTitleReminder = null;

    // Both listeners are removed from each input, so neither can call into an activity whose
    // fields are null.
    etPostTitleView.setOnClickListener(null);
    etPostTitleView.setOnFocusChangeListener(null);
    etPostTitleView = null;
    etPostContentView.setOnClickListener(null);
    etPostContentView.setOnFocusChangeListener(null);
    etPostContentView = null;

    // The base class is unbound last, after this class has cleared its own bindings.
    super.unbind();
  }
}
