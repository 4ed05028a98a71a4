/*
 * Reads the app's own version name, chooses the push service by maker and checks whether the app
 * has a running task.
 */
package com.evnotra.lib.utilandview.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public class AppUtil {

    /**
     * The app's versionName, "" if unknown.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Xiaomi devices get MiPush; every other device gets Umeng push.
     */
    public static boolean isUmengPushDevice() {
        // Compares the maker ignoring case, so "Xiaomi" and "XIAOMI" both count.
        return !"xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether a task of this app holds an activity.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // From Android 5 this call lists only the caller's own tasks; up to 100 are asked for.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) return false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // A task counts when its base activity belongs to this package; tasks without a base
            // activity are skipped.
            if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
