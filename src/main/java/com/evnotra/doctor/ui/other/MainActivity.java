/*
 * Runs the app's main screen, where a radio-group tab bar picks which of four fragments fills the
 * content area. Each fragment is created the first time its tab is chosen and is cached by radio
 * button id, so later switches only hide and show fragments. On creation the activity enables
 * push, asks the server for a newer app version, and refreshes the stored user profile in the
 * background. That refresh also sets the hospital tab's label and a two-state icon built from two
 * remote images. Callers open the activity with launch or getIntent, passing a TAB_ constant that
 * onNewIntent turns into a click on the matching button.
 */
package com.evnotra.doctor.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.AppVersionInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.push.PushManager;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.bbs.BBSMainFragment;
import com.evnotra.doctor.ui.hospital.MyHospitalFragment;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.ui.mine.MineFragment;
import com.evnotra.doctor.ui.workshop.WorkshopFragment;
import com.evnotra.doctor.util.ActivityStack;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.updateservice.UpdateService;
import com.evnotra.lib.utilandview.util.AppInfoUtil;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * MainActivity：界面主activity，负责界面api的调用和界面控件fragment的切换
 */
public class MainActivity extends SimpleBaseActivity implements RadioGroup.OnCheckedChangeListener {

  @BindView(R.id.rb_bbs)
  RadioButton rbBbs;
  @BindView(R.id.rb_hospital)
  RadioButton rbHospital;
  @BindView(R.id.rb_work_shop)
  RadioButton rbWorkShop;
  @BindView(R.id.rb_mime)
  RadioButton rbMime;
  @BindView(R.id.rg_tab)
  RadioGroup rgTab;
  @BindView(R.id.rl_fragment_content)
  RelativeLayout rlFragmentContent;
  @BindView(R.id.view_red_point)
  View viewRedPoint;

  /**
   * The normal and selected hospital tab icons are filled in by two separate image loads, and
   * setHospitalIcon does nothing until both are non-null.
   */
  private Drawable normalHospitalIcon;
  private Drawable selectedHospitalIcon;

  /**
   * These tab numbers travel in the KEY_TAB extra and come back from getCurrentTab. They are not
   * the radio button view ids that getTargetFragment uses as cache keys.
   */
  public static final int TAB_BBS = 1;
  public static final int TAB_HOSPITAL = 2;
  public static final int TAB_WORKSHOP = 3;
  public static final int TAB_MIME = 4;

  private static final String KEY_TAB = "key_tab";

  /**
   * Fragments are keyed by radio button view id, so each tab's fragment is built once and kept for
   * the life of the activity.
   */
  private SparseArray<Fragment> fragments = new SparseArray<>();
  /**
   * Null until the first showFragment call; after that it holds whichever fragment is visible.
   */
  private Fragment currentFragment;

  /**
   * Counts back presses that came less than a second after the previous one; a slower press resets
   * it to 0.
   */
  private int seriesBackPressCount = 0;
  /**
   * Because this starts at 0, the first interval equals the current epoch time, so the very first
   * back press only shows the toast.
   */
  private long lastBackPressTime = 0;

  @Override
  protected int getLayoutResouce() {
    return R.layout.activity_main;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Turns off the analytics agent's automatic per-activity duration tracking, and does so before
    // super.onCreate runs.
    MobclickAgent.openActivityDurationTrack(false);
    super.onCreate(savedInstanceState);

    initEvent();

    // 推送功能
    PushManager.getInstance().enablePushService();

    doCheckAppUpdate(); // 检查版本更新
    updateUserInfo(); // 更新自己的user基本信息

  }

  /**
   * 更新自己的user基本信息
   **/
  private void updateUserInfo() {
    // 已登录且本地有用户信息时，在后台从服务器拉取最新用户信息；uid 为 0 时跳转到登录页面
    Completable.fromAction(() -> {
      final String accessToken = AppPrefs.getAccessToken();
      UserInfo localUserInfo = AppPrefs.getUserInfo();
      if (!TextUtils.isEmpty(accessToken) && localUserInfo != null) {
        DoctorApi.fetchUserInfo(DoctorApplication.getInstance())
                .subscribe(new ErrorObserver<UserInfo>() {

                  @Override
                  public void onNext(UserInfo userInfo) {
                    handleUserInfo(userInfo);
                  }

                  public void handleUserInfo(UserInfo userInfo) {
                    // The server's profile is saved before its uid is checked, so a profile with
                    // uid 0 is also stored before the user is sent to the login page.
                    AppPrefs.saveUserInfo(userInfo);
                    if (userInfo.getUid() == 0) {
                      LoginActivity.start2(MainActivity.this);
                      MainActivity.this.finish();
                    } else {
                      checkUserInfoAndSetHospitalIcon(userInfo);
                    }
                  }

                  @Override
                  public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    // If the request fails, the stored profile is used instead, so the hospital
                    // tab still gets its label and icons; a null stored profile leads to logout.
                    checkUserInfoAndSetHospitalIcon(AppPrefs.getUserInfo());
                  }
                });
      }
    }).subscribeOn(Schedulers.io())
            .subscribe();
  }

  /**
   * Sets the hospital tab label at once, then starts two independent 24dp image loads for the
   * normal and selected icons. Each callback stores its drawable and calls setHospitalIcon, which
   * acts only after both have arrived, so the finish order does not matter. A null profile logs
   * the user out, opens login and finishes this activity.
   */
  private void checkUserInfoAndSetHospitalIcon(UserInfo userInfo) {
    if (userInfo != null) {
      final String hospitalName = userInfo.getHospital_name();
      rbHospital.setText(hospitalName);
      GlideHelper.with(this)
              .load(userInfo.getHospital_icon_normal())
              .override(DensityUtil.dip2px(24.0F))
              .into(new SimpleTarget<Drawable>() {
                public void applyNormalIcon(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                  normalHospitalIcon = resource;
                  setHospitalIcon(hospitalName);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                  applyNormalIcon(resource, transition);
                }
              });
      GlideHelper.with(this)
              .load(userInfo.getHospital_icon_selected())
              .override(DensityUtil.dip2px(24.0F))
              .into(new SimpleTarget<Drawable>() {
                public void applySelectedIcon(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                  selectedHospitalIcon = resource;
                  setHospitalIcon(hospitalName);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                  applySelectedIcon(resource, transition);
                }
              });
    } else {
      Tools.logout(this);
      LoginActivity.start2(this);
      finish();
    }
  }

  private void setHospitalIcon(String hospitalName) {
    if (selectedHospitalIcon != null && normalHospitalIcon != null) {
      StateListDrawable stateListDrawable = new StateListDrawable();
      // A StateListDrawable uses the first entry that matches. The checked entry must come before
      // the empty state set, which matches every state; otherwise the selected icon would never
      // show.
      stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedHospitalIcon);
      stateListDrawable.addState(new int[]{}, normalHospitalIcon);
      // The drawable goes in the top slot, above the label, and keeps its intrinsic size.
      rbHospital.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
      rbHospital.setText(hospitalName);
    }
  }

  private void initEvent() {
    rgTab.setOnCheckedChangeListener(this);

    // Shows the workshop fragment by calling showFragment directly, without checking a button, so
    // onCheckedChanged does not fire here.
    showFragment(R.id.rb_work_shop);

  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    showFragment(checkedId);
  }

  /**
   * 根据 checkId 切换 fragment
   * <p>
   */
  private void showFragment(int checkId) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // 隐藏掉之前显示的
    if (currentFragment != null) {
      currentFragment.onPause();
      transaction.hide(currentFragment);
    }
    Fragment fragment = getTargetFragment(checkId);
    // 添加新的
    if (!fragment.isAdded()) {
      transaction.add(R.id.rl_fragment_content, fragment);
    }
    transaction.show(fragment);
    // Unlike commit, this does not throw when the activity's state has already been saved; the tab
    // change may then be lost on restore.
    transaction.commitAllowingStateLoss();
    currentFragment = fragment;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // A missing extra means the workshop tab, and an unknown value falls through to BBS.
    // performClick checks the button, which fires onCheckedChanged and then showFragment. For
    // example, launch(ctx, TAB_HOSPITAL) stores 2, which clicks rbHospital and shows
    // MyHospitalFragment.
    int tab = intent.getIntExtra(KEY_TAB, TAB_WORKSHOP);
    switch (tab) {
      case TAB_BBS:
        rbBbs.performClick();
        break;
      case TAB_HOSPITAL:
        rbHospital.performClick();
        break;
      case TAB_WORKSHOP:
        rbWorkShop.performClick();
        break;
      case TAB_MIME:
        rbMime.performClick();
        break;
      default:
        rbBbs.performClick();
        break;
    }
    super.onNewIntent(intent);
  }

  private Fragment getTargetFragment(int checkId) {
    // A cache hit returns the stored fragment. On a miss the fragment is built according to the
    // button id and cached, so clicking rb_bbs twice reuses one BBSMainFragment.
    Fragment fragment = fragments.get(checkId);
    if (fragment == null) {
      switch (checkId) {
        case R.id.rb_bbs:
          fragment = new BBSMainFragment();
          break;
        case R.id.rb_work_shop:
          fragment = new WorkshopFragment();
          break;
        case R.id.rb_hospital:
          fragment = new MyHospitalFragment();
          break;
        case R.id.rb_mime:
          fragment = new MineFragment();
          break;
        default:
          break;
      }
      fragments.put(checkId, fragment);
    }
    return fragment;
  }

  @Override
  public void onBackPressed() {
    // A single back press never finishes the activity; doubleClickExit decides.
    doubleClickExit();
  }

  /**
   * 双击退出app
   */
  private void doubleClickExit() {
    // Worked example: the first press gives a huge interval, so it shows the toast and the count
    // stays 0. A press 600 ms later counts as 1 and exits. A press 1500 ms later would instead
    // show the toast again and reset the count.
    long intervalTime = System.currentTimeMillis() - lastBackPressTime;
    lastBackPressTime = System.currentTimeMillis();
    if (intervalTime < 1000) {
      seriesBackPressCount++;
    } else {
      ToastUtil.show("再按一次退出示例应用");
      seriesBackPressCount = 0;
    }
    if (seriesBackPressCount >= 1) {

      // The cache cleanup runs on an io thread and nothing waits for it; super.onBackPressed
      // finishes the activity straight away.
      clearPictureSelectorCacheDir(this);

      super.onBackPressed();
    }
  }

  private void clearPictureSelectorCacheDir(Context context) {
    // 退出时清除图片选择器的缓存目录
    Completable.fromAction(() -> com.luck.picture.lib.tools.PictureFileUtils.deleteCacheDirFile(context))
            .subscribeOn(Schedulers.io())
            .subscribe();
  }

  /**
   * 请求数据：判断更新app
   */

  public void doCheckAppUpdate() {
    // Network errors go to ErrorObserver's default handling, and no dialog appears.
    DoctorApi.fetchAppVersion(this)
            .subscribe(new ErrorObserver<AppVersionInfo>() {
              @Override
              public void onNext(AppVersionInfo appVersionInfo) {
                checkNewVersion(appVersionInfo);
              }

              public void checkNewVersion(AppVersionInfo item) {
                // The dialog appears only when the server's version is strictly newer: server 12
                // against installed 11 shows it, while 11 against 11 does nothing.
                if (item.versionCode > AppInfoUtil.getVersionCode(MainActivity.this.getContext())) {
                  showNewVersionDialog(item);
                }
              }
            });
  }

  private void showNewVersionDialog(final AppVersionInfo appVersionInfo) {
    // The version response can arrive after the activity has begun finishing; in that case no
    // dialog is added.
    if (isFinishing()) return;
    CommonDialogStyle2Fragment fragment = new CommonDialogStyle2Fragment();
    fragment.setTitle("发现新版本").setMessage(appVersionInfo.log).setLeftButtonText("关闭")
            .setRightButtonText("立即升级")
            .setOnDialogButtonClickListener((dialog, isLeft) -> {
              // isLeft is true for the close button, so only the right-hand upgrade button starts
              // the download.
              if (!isLeft) {
                startDownLoad(appVersionInfo.download_url);
              }
            });
    DialogUtils.addFragment(getSupportFragmentManager(), fragment, "TAG_UPDATA");
  }

  /**
   * 请求数据：开始下载最新app
   */
  private void startDownLoad(String url) {
    UpdateService.start(this, R.drawable.ic_small_gray, url);
  }

  /**
   * 启动当前activity
   */
  public static void launch(Context context, int checkId) {
    // Same as the three-argument launch with the back stack left in place.
    MainActivity.launch(context, checkId, false);
  }

  /**
   * Builds the same intent as launch but does not start it, so a caller can put it under other
   * screens in one startActivities call. A context that is not an Activity needs
   * FLAG_ACTIVITY_NEW_TASK to start an activity.
   */
  public static Intent getIntent(Context context, int checkId) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra(KEY_TAB, checkId);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }

  /**
   * 启动当前activity
   *
   * @param context        当前上下文
   * @param checkId        切换到的fragment
   * @param isClearHistory 是否清除activity堆栈
   */
  public static void launch(Context context, int checkId, boolean isClearHistory) {
    // When clearing history, ActivityStack is first asked to finish its MainActivity entry.
    // NEW_TASK combined with CLEAR_TASK then empties the task, so the new instance becomes its
    // root.
    if (isClearHistory) {
      ActivityStack.getInstance()
              .finishActivity(MainActivity.class.getSimpleName());
    }
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra(KEY_TAB, checkId);
    if (isClearHistory) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * 获取当前的选择的tab
   * <p>
   */
  public int getCurrentTab() {
    // Returns 0 when no button is checked or the checked id is not one of the four tabs.
    int res = 0;
    switch (rgTab.getCheckedRadioButtonId()) {
      case R.id.rb_bbs:
        res = TAB_BBS;
        break;
      case R.id.rb_hospital:
        res = TAB_HOSPITAL;
        break;
      case R.id.rb_work_shop:
        res = TAB_WORKSHOP;
        break;
      case R.id.rb_mime:
        res = TAB_MIME;
        break;
    }
    return res;
  }
}
