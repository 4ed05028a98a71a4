/*
 * Implements IBzPushService on Xiaomi MiPush. initService must run first: it registers with MiPush
 * only from the app's main process and installs a logger that sends SDK output to Logcat. Alias
 * and tag calls map directly onto MiPushClient alias and topic operations, whose outcomes arrive
 * in the push receiver's onCommandResult.
 */
package com.evnotra.doctor.push;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushService implements IBzPushService {

    private final Context context;

    public MiPushService(Context context) {
        // Keeps the application context, so the service does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void initService() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            // Registration happens only when this pid belongs to a process named exactly like the
            // package, so secondary processes skip it; the loop stops at the first match.
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    // 注册push服务
                    MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    break;
                }
            }

            // The logger is installed in any process, but only when the ActivityManager was
            // obtained.
            LoggerInterface newLogger = createLogger();
            Logger.setLogger(context, newLogger);
        }
    }

    private static LoggerInterface createLogger() {
        return new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("推送", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("推送", content);
            }
        };
    }

    @Override
    public void enablePushService() {

    }

    @Override
    public void pushOnAppStart() {

    }

    @Override
    public void setAlias(@NonNull String alias) {
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void deleteAlias(@NonNull String alias) {
        MiPushClient.unsetAlias(context, alias, null);
    }

    @Override
    public void addTag(@NonNull String tag) {
        MiPushClient.subscribe(context, tag, null);
    }

    @Override
    public void removeTag(@NonNull String tag) {
        MiPushClient.unsubscribe(context, tag, null);
    }
}
