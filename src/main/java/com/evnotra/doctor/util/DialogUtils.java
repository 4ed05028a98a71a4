/*
 * Static helpers for adding fragments, and for showing and dismissing dialogs with exceptions
 * caught and printed, plus two app screens. The help path reads a JSON config string from AppPrefs
 * and parses it with Gson. It then shows a single-button dialog with the contact intro, name and
 * ID, whose button copies the ID and opens WeChat through Tools. showWorkshopPopup dims the host
 * window and inflates a popup menu whose items open the price settings or the help dialog. The
 * window alpha is restored when the popup is dismissed.
 */
package com.evnotra.doctor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.ui.other.SetPriceActivity;
import com.evnotra.doctor.widget.TriangleDrawable;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;
import com.evnotra.doctor.widget.dialog.LoadingDialog;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.google.gson.Gson;

public class DialogUtils {

  /**
   * Dismiss the dialog if it's not null; any exception thrown while dismissing is only printed.
   */
  public static void dismissSafely(Dialog dialog) {
    if (dialog != null) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void addFragment(FragmentManager fm, Fragment fragment, String tag) {
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(fragment, tag);
    // commitAllowingStateLoss lets the add go through even after the host has saved its state. If
    // that state is later restored, the added fragment can be lost.
    ft.commitAllowingStateLoss();
  }

  /**
   * Unlike dismissSafely there is no null check. A null dialog causes a NullPointerException
   * inside the try, which is caught and only printed.
   */
  public static void showSafely(Dialog dialog) {
    try {
      // The isShowing check stops a dialog that is already visible from being shown a second time.
      if (!dialog.isShowing()) dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static LoadingDialog createLoadingDialog(Activity context, final String msg) {
    return new LoadingDialog(context, msg);
  }

  /**
   * 展示帮助提示信息 （微信）
   */
  public static void showHelpDialog(@NonNull FragmentActivity activity) {
    // Gson returns null for a null or empty string, and in that case no dialog is shown.
    String json = AppPrefs.getConfig();
    Gson gson = new Gson();
    Config config = gson.fromJson(json, Config.class);
    if (config != null) {
      showWechatHelpDialog(activity, activity.getSupportFragmentManager(),
          config.getWechatInfo());
    }
  }

  /**
   * Same as the Activity overload, but it uses the fragment's context and its child fragment
   * manager, so the dialog belongs to that fragment.
   */
  public static void showHelpDialog(@NonNull Fragment fragment) {
    String json = AppPrefs.getConfig();
    Gson gson = new Gson();
    Config config = gson.fromJson(json, Config.class);
    if (config != null) {
      showWechatHelpDialog(fragment.getContext(), fragment.getChildFragmentManager(),
          config.getWechatInfo());
    }
  }

  /**
   * 展示微信客服讯息（微信）
   */
  private static void showWechatHelpDialog(@NonNull Context context,
      @NonNull FragmentManager manager, @NonNull Config.WechatInfo wechatInfo) {
    String title = "添加微信以获取帮助";
    // For example, intro "Hi", name "Support" and ID "abc" give "Hi\nSupport：abc", with a
    // full-width colon between name and ID.
    String msg = wechatInfo.getIntro() + "\n" + wechatInfo.getName() + "：" + wechatInfo.getWechat();
    CommonDialogStyle2Fragment dialogStyle2Fragment = new CommonDialogStyle2Fragment();
    dialogStyle2Fragment.setTitle(title)
        .setMessage(msg)
        .setSingleButton("复制微信号并跳转到微信",
            (fragment, isLeftButton) -> {
              Tools.copyTextAndOpenWeChat(context, wechatInfo.getWechat());
            });
    // Both help overloads show the dialog under the same fixed tag "help_Dialog".
    Tools.showDialogReplacing(manager, dialogStyle2Fragment, "help_Dialog");
  }

  /**
   * 展示工作台弹出菜单
   */
  public static void showWorkshopPopup(FragmentActivity activity, View anchor) {
    // The attributes object is captured once and changed in place. The same lp instance is reused
    // in dismiss to set alpha back to 1.0.
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    lp.alpha = 0.9f;
    activity.getWindow().setAttributes(lp);

    // The anonymous subclass overrides dismiss so the window alpha is restored on every dismissal,
    // including the two item clicks below.
    PopupWindow popup = new PopupWindow() {
      @Override
      public void dismiss() {
        super.dismiss();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
      }
    };
    popup.setAnimationStyle(R.style.RightTop2PopAnim);
    View contentView =
        LayoutInflater.from(activity).inflate(R.layout.popup_workshop, null);
    popup.setContentView(contentView);

    //三角形箭头
    View vArrow = contentView.findViewById(R.id.v_arrow);
    vArrow.setBackground(new TriangleDrawable(12, Color.parseColor("#FFFFFF")));

    //问诊价格设置
    contentView.findViewById(R.id.tv_set_price).setOnClickListener(v -> {
      AnalyticsEvents.logWorkbench("问诊价格设置");
      SetPriceActivity.start(activity);
      // The popup is dismissed after launching so the dimmed window returns to full alpha.
      popup.dismiss();
    });
    //帮助与反馈
    contentView.findViewById(R.id.tv_elp_and_feedback).setOnClickListener(v -> {
      AnalyticsEvents.logWorkbench("帮助与反馈");
      showHelpDialog(activity);
      popup.dismiss();
    });

    // A focusable popup receives key events itself. Outside touches are not delivered to it, and
    // no background drawable is set.
    popup.setFocusable(true);
    popup.setOutsideTouchable(false);
    popup.setBackgroundDrawable(null);
    popup.getContentView().setFocusable(true);
    popup.getContentView().setFocusableInTouchMode(true);
    popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    popup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
    popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    //左边偏移三角形箭头
    int xOffset = -DensityUtil.dpToPx(114.0F);
    PopupWindowCompat.showAsDropDown(popup, anchor, xOffset, 0, Gravity.CENTER);
  }
}
