/*
 * Application entry point that runs the process-wide setup on start. It installs the crash
 * handler, sets up LeanCloud chat, push and installation services, starts the push, Mob and Umeng
 * SDKs, and adds a Logger adapter. It also keeps a static reference to itself. It gives the
 * validate dialog the API environment and a Retrofit built by DoctorApi.
 */
package com.evnotra.doctor.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.messages.AVIMOperationMessage;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.evnotra.doctor.BuildConfig;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.push.PushManager;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.lib.validatedialog2.ValidateFragmentDialog;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.umeng.commonsdk.UMConfigure;

import retrofit2.Retrofit;

public class DoctorApplication extends MultiDexApplication implements ValidateFragmentDialog.NetEnvironmentProvider {

    private static DoctorApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before anything else so getInstance already returns it during the
        // later setup steps.
        instance = this;

        // The crash handler is installed before the SDK setup so crashes inside that setup are
        // also caught and reported.
        CrashHandler.getInstance().init(this);
        initLeanCloud();

        // 初始化推送服务
        PushManager.getInstance().initService();

        // Mob
        MobSDK.init(this);
        UMConfigure.init(this, 1, null);

        // LOG
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Every Logger call is gated on LOG_DEBUG, which the shown BuildConfig sets to
                // false, so Logger output is dropped.
                return BuildConfig.LOG_DEBUG;
            }
        });
    }

    private void initLeanCloud() {
        // 注册消息
        AVIMMessageManager.registerAVIMMessageType(AVIMOperationMessage.class);

        //      设置 demo 以 debug 的形式运行，可以在 logcat 里面查看更详细的日志
        AVOSCloud.setDebugLogEnabled(true);

        LCChatKit.getInstance().init(getApplicationContext(), ApiConfig.clientKey, ApiConfig.clientSecret);

        AVIMClient.setUnreadNotificationEnabled(true);
        AVIMClient.setAutoOpen(true);
        PushService.setDefaultPushCallback(this, MainActivity.class);
        PushService.setAutoWakeUp(true);
        // The device installation is saved in the background, and a failure is only printed to
        // standard output.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    AVInstallation.getCurrentInstallation().getInstallationId();
                } else {
                    System.out.println("failed to save installation.");
                }
            }
        });
    }

    public static DoctorApplication getInstance() {
        return instance;
    }

    @Override
    public int getEnvironment() {
        return ApiConfig.getEnvironment();
    }

    @NonNull
    @Override
    public Retrofit getRetrofit(@Nullable LifecycleProvider configServiceDisposable) {
        return DoctorApi.createRetrofit(configServiceDisposable);
    }
}
