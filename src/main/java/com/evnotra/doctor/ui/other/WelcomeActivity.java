package com.evnotra.doctor.ui.other;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.push.PushManager;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.login.AuthDoctorActivity;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.TimeFormatter;
import com.evnotra.lib.utilandview.util.ViewUtil;
import com.luck.picture.lib.permissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

/**
 * 实现功能：欢迎页Activity
 */
public class WelcomeActivity extends SimpleBaseActivity {

    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    /**
     * Wall-clock time taken in onCreate; navigateToNext measures the minimum splash duration from
     * this value.
     */
    private long startTime = 0L;

    /**
     * A context that is not an Activity, such as the application, has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added only in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 关闭友盟默认的页面统计
        MobclickAgent.openActivityDurationTrack(false);

        super.onCreate(savedInstanceState);

        // Recorded before the permission request, so time the user spends in the permission
        // dialogs counts toward the 1.5 second minimum.
        startTime = System.currentTimeMillis();

        initViews();
        requestPermissions();
        // Calls the badge updater with a count of 0 on every launch of this screen.
        Tools.updateBadgeCount(this, 0);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 设置版权信息
        tvCopyright.setText(getResources().getString(R.string.copyright, String.valueOf(TimeFormatter.now().getYear())));

        // 设置启动图
        loadSplashImage((ImageView) ViewUtil.findView(this, R.id.iv_splash));
    }

    /**
     * 加载闪屏
     */
    private void loadSplashImage(ImageView imageview) {
        // Reads splash.png from the APK assets. An IOException, such as a missing asset, is
        // swallowed and leaves the ImageView unchanged.
        try {
            InputStream is = getAssets().open("splash.png");
            // decodeStream returns null for data it cannot decode, and setImageBitmap then shows
            // nothing.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();

            imageview.setImageBitmap(bitmap);
        } catch (IOException e) {
        }
    }

    /**
     * 申请存储、录音、相机权限
     */
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The emitted Boolean is ignored and only completion is handled. Only storage is checked
        // afterwards, so refusing audio or camera does not block startup.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(new ErrorHandlingObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (hasStoragePermission(rxPermissions)) {
                            // Config and tag loading start before push is enabled, and both happen
                            // only on this granted path.
                            onPermissionsGranted();
                            // 存储权限通过后才开启推送服务
                            PushManager.getInstance().enablePushService();
                        } else {
                            // Oops permission denied
                            finish();
                        }
                    }
                });
    }

    /**
     * 存储权限
     */
    private boolean hasStoragePermission(RxPermissions rxPermissions) {
        // Queried after the request completes, so it reflects the answer the user just gave.
        return rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 权限申请通过后继续app初始化
     */
    private void onPermissionsGranted() {
        // Also the retry target of the sync-fail dialog, so a retry fetches both the config and
        // the tags again.
        loadConfig();
        loadTags();
    }

    /**
     * 加载APPConfig
     */
    private void loadConfig() {
        // A successful response goes through onNext. Any error calls handleConfig(null), which
        // still proceeds if an earlier config is cached.
        DoctorApi.fetchAppConfig(WelcomeActivity.this)
                .subscribe(new ErrorObserver(){
                    @Override
                    public void onNext(Object o) {
                        onConfigReceived((Config) o);
                    }

                    public void onConfigReceived(Config config) {
                        // The fresh config is stored before routing, so a later launch whose fetch
                        // fails can fall back on it.
                        AppPrefs.saveConfig(config);
                        handleConfig(config);
                    }

                    @Override
                    public void onError(int code, String message) {
                        handleConfig(null);
                    }
                });
    }

    /**
     * 处理Config
     *
     * @param config 为空时判断是否存在缓存数据
     */
    private void handleConfig(Config config) {
        // Example: the fetch failed and no config string is cached, so the retry dialog appears.
        // The fetch failed but a cached config exists, so navigation continues with the cached
        // one.
        if (config == null && TextUtils.isEmpty(AppPrefs.getConfig())) {
            showSyncFailDialog();
        } else {
            navigateToNext();
        }
    }

    /**
     * 配置同步失败Dialog
     */
    private void showSyncFailDialog() {
        // Full-screen and not cancelable, so the back key cannot dismiss it; the sync button is
        // the only way out.
        Dialog dialog = new Dialog(this, R.style.SyncDialogFullScreen);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.l_sync_fail, null);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        layout.findViewById(R.id.btn_sync).setOnClickListener(v -> {
            dialog.dismiss();
            tvCopyright.postDelayed(WelcomeActivity.this::onPermissionsGranted, 500);
        });
        dialog.show();
    }

    /**
     * 加载话题标签
     */
    private void loadTags() {
        // Reads the cached tags, sends their version to the server, and stores whatever the server
        // returns. Neither step affects navigation, which depends only on the config.
        AppPrefs.getAllPostTags().subscribe(new ErrorHandlingObserver() {

            @Override
            public void onNext(Object result) {
                onTagsLoaded((AllPostTagBean) result);
            }

            public void onTagsLoaded(AllPostTagBean old) {
                DoctorApi.fetchAllPostTags(getApplicationContext(), old.getVersion())
                        .subscribe(new ErrorHandlingObserver() {
                            @Override
                            public void onNext(Object result) {
                                saveTags((AllPostTagBean) result);
                            }

                            public void saveTags(AllPostTagBean newBean) {
                                AppPrefs.saveAllPostTags(newBean);
                            }
                        });
            }
        });
    }

    /**
     * 跳转到下一个页面 1. 未登录账号 跳转登录 2. 已登录账号 未填写医生信息 跳转认证 否则进入主页
     */
    private void navigateToNext() {
        //防启动抖动,停留1.5秒
        long nextTime = 1500 - (System.currentTimeMillis() - startTime);
        // Example: 400 ms after onCreate, nextTime is 1100 and the delay is 1100 ms. After 2000
        // ms, nextTime is -500, so a 10 ms delay is used instead.
        long delay = nextTime > 0 ? nextTime : 10;
        new Handler().postDelayed(() -> {
            String token = AppPrefs.getAccessToken();
            UserInfo userInfo = AppPrefs.getUserInfo();
            // A missing token or missing cached user info both count as logged out and lead to
            // login.
            if (TextUtils.isEmpty(token) || userInfo == null) {
                LoginActivity.start2(this);
            } else {
                // Logged-in users without doctor authentication go to the authentication screen
                // before they can reach the main page.
                if (!AppPrefs.isDoctorAuth()) {
                    AuthDoctorActivity.start(this);
                } else {
                    MainActivity.launch(this, MainActivity.TAB_WORKSHOP);
                }
            }
            // Runs after each of the three branches, so pressing back on the next screen does not
            // return here.
            finish();
        }, delay);
    }

    @Override
    protected int getLayoutResouce() {
        // Layout resource for this screen, supplied to the base activity.
        return R.layout.activity_welcome;
    }
}
