/*
 * Connects MyDataActivity to its layout. The constructor finds each required view, stores it in
 * the activity's field and attaches debounced click listeners that call the activity's handlers.
 * unbind reverses all of this and may succeed only once per binding.
 */
package com.evnotra.doctor.ui.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;

public class MyDataActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
  /**
   * Cleared on unbind; a null value marks this binding as already released.
   */
  private MyDataActivity target;

  /**
   * Each clickable view is kept here so unbind can detach its listener later.
   */
  private View viewHeadImg;

  private View viewBirthday;

  private View viewArea;

  private View viewSex;

  private View viewDes;

  @UiThread
  public MyDataActivity_ViewBinding(final MyDataActivity target, View source) {
    // The parent binding runs first and binds its own views before this class adds the screen's
    // own ones.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the id is absent or has another type; the
    // quoted text names the field in that error.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Clickable rows are looked up as plain views, since only their click events are used.
    view = Utils.findRequiredView(source, R.id.tl_head_img, "method 'doClickHeadImg'");
    viewHeadImg = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens one picker, not
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClickHeadImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birthday, "method 'showPickBirthdayDialog'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPickBirthdayDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'showPickAreaDialog'");
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPickAreaDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'showPickSexDialog'");
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPickSexDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_des, "method 'doClickDes'");
    viewDes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClickDes();
      }
    });
  }

  @Override
  public void unbind() {
    MyDataActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases the views so they are not held after unbinding.
    target.ivHead = null;
    target.tvBirthday = null;
    target.tvSex = null;
    target.tvArea = null;
    target.tvDes = null;
    target.tvName = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    viewHeadImg.setOnClickListener(null);
    viewHeadImg = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewArea.setOnClickListener(null);
    viewArea = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewDes.setOnClickListener(null);
    viewDes = null;

    // Parent bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
