/*
 * Gathers device and app facts, passing the app's version and Wi-Fi checks on to AppUtil,
 * AppInfoUtil and NetworkUtil.
 */
package com.evnotra.lib.utilandview.utils;

import android.content.Context;
import android.os.Build;

import com.evnotra.lib.utilandview.util.AppInfoUtil;

public class DeviceUtil {

    public static String getPhoneModel() {
        // The model name the device maker gives.
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        // The user-facing Android version string, not the API level.
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName.
     */
    public static String getAppVersion(Context context) {
        return AppUtil.getVersionName(context);
    }

    /**
     * The app's versionCode, 0 if unknown.
     */
    public static int getVersion(Context context) {
        return AppInfoUtil.getVersionCode(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }
}
