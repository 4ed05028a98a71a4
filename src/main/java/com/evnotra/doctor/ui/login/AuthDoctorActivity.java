/*
 * Shows a contact card built from the stored app config, lets the doctor copy the contact ID and
 * jump to WeChat, and lets them try again to enter the app with the stored access token. The Enter
 * button chains a login-info request with a user-info request and packs both results into one
 * Bundle. The observer then saves those results to AppPrefs and decides whether to move on. The
 * on-screen back link returns to LoginActivity, while the system back key needs two presses within
 * one second to leave.
 */
package com.evnotra.doctor.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.StatusBarUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.google.gson.Gson;

public class AuthDoctorActivity extends SimpleBaseActivity {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    //返回键计数
    private int backPressCount;
    //最后一次按下的时间
    private long lastBackPressTime;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not an Activity, such as an application
     * or service context, because Android will not start an activity from such a context without
     * it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AuthDoctorActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadWechatInfo();
    }

    @SuppressLint("SetTextI18n")
    private void loadWechatInfo() {
        StatusBarUtil.setTranslucent(this);
        // The config is kept as a JSON string and parsed on each call; when it parses to null, the
        // card views keep whatever the layout shows by default.
        Config config = new Gson().fromJson(AppPrefs.getConfig(), Config.class);
        if (config != null) {
            Config.WechatInfo wechatInfo = config.getWechatInfo();
            GlideHelper.with(ivHead).load(wechatInfo.getAvatar()).into(ivHead);
            tvName.setText(wechatInfo.getName());
            tvDes.setText(wechatInfo.getIntro());
            // onBtnGoWechatClicked strips this exact "微信号: " prefix again, so the two strings must
            // stay in step.
            tvWechat.setText("微信号: " + wechatInfo.getWechat());
        }
    }

    @OnClick(R.id.tv_back)
    public void onTvBackClicked() {//返回登录页
        // Finishing after starting LoginActivity removes this screen from the back stack, so
        // pressing back on the login screen does not return here.
        LoginActivity.start2(this);
        finish();
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.a_auth_doctor;
    }

    @Override
    public void onBackPressed() {
        //实现按两次back退出App
        handleBackPress();
    }

    private void handleBackPress() {
        // lastBackPressTime starts at 0, so the first press always gives a huge interval and shows
        // the toast. For example, presses at 5000 ms and 5600 ms give an interval of 600, which is
        // under 1000, so the count becomes 1 and the activity closes. A gap of 1200 ms resets the
        // count to 0 and shows the toast again.
        long timeInterval = System.currentTimeMillis() - lastBackPressTime;
        lastBackPressTime = System.currentTimeMillis();

        if (timeInterval < 1000) {
            backPressCount++;
        } else {
            ToastUtil.showToast("再按一次退出播种医生");
            backPressCount = 0;
        }

        if (backPressCount >= 1) super.onBackPressed();
    }

    @OnClick(R.id.btn_go_wechat)
    public void onBtnGoWechatClicked(View v) {
        String wechat = tvWechat.getText().toString();
        // The prefix added in loadWechatInfo is removed so only the ID is copied, for example
        // "微信号: doc123" becomes "doc123".
        Tools.copyTextAndOpenWeChat(v.getContext(), wechat.replace("微信号: ", ""));
    }

    @OnClick(R.id.btn_enter)
    public void onBtnEnterClicked() {
        // The refreshed token is saved before the user-info request is made. The second lambda
        // joins each loginInfo with its matching userInfo into a Bundle whose keys
        // handleLoginResult reads back.
        DoctorApi.fetchLoginInfo(this, AppPrefs.getAccessToken())
                .flatMap(
                        loginInfo -> {
                            AppPrefs.saveAccessToken(loginInfo.getAccess_token());
                            return DoctorApi.fetchUserInfo(getContext());
                        },
                        (loginInfo, userInfo) -> {
                            Bundle bundle = new Bundle(2);
                            bundle.putSerializable("LoginInfo", loginInfo);
                            bundle.putSerializable("UserInfo", userInfo);
                            return bundle;
                        }
                )
                .compose(new DialogObserver(this))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((Bundle) o);
                    }

                    public void handleLoginResult(Bundle bundle) {
                        // Like LoginActivity, this goes to MainActivity only when hasAuthed
                        // returns true.
                        AppPrefs.saveUserInfo((UserInfo) bundle.getSerializable("UserInfo"));
                        LoginInfo loginInfo = (LoginInfo) bundle.getSerializable("LoginInfo");
                        assert loginInfo != null;
                        AppPrefs.saveAccessToken(loginInfo.getAccess_token());
                        AppPrefs.saveUid(loginInfo.getUid());
                        AppPrefs.saveDoctorAuth(loginInfo.hasAuthed());
                        // An unauthed account still has its token, uid and auth flag saved, but
                        // the activity stays open so the doctor can press Enter again later.
                        if (!loginInfo.hasAuthed()) return;
                        //成功登陆
                        MainActivity.launch(AuthDoctorActivity.this, MainActivity.TAB_WORKSHOP);
                        AuthDoctorActivity.this.finish();
                    }
                });
    }
}
