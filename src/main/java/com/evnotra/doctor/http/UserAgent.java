package com.evnotra.doctor.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evnotra.lib.utilandview.utils.AppUtil;

/**
 * The User-Agent of the app's requests and of its WebViews: the given base (the WebView's own
 * agent, or "" for OkHttp) followed by the app name and version and the device.
 */
public class UserAgent {

    /**
     * e.g. "Mozilla/5.0 (...) bzdoctor/1.0.0 (Android 9; Pixel 3)".
     */
    public static String buildUserAgent(Context context, String baseUA) {
        String appUA = "bzdoctor/" + AppUtil.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        return TextUtils.isEmpty(baseUA) ? appUA : baseUA + " " + appUA;
    }
}
