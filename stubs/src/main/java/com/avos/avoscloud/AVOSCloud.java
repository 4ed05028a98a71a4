// Stand-in for LeanCloud's Android SDK class com.avos.avoscloud.AVOSCloud (not served by Maven Central).
// It keeps the application context and keys; the IM stand-in talks to the stub server instead of LeanCloud.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
    public static Context applicationContext;
    private static String applicationId;
    private static String clientKey;
    private static boolean debugLogEnabled;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applicationId = appId;
        clientKey = appKey;
    }

    public static void setDebugLogEnabled(boolean enable) {
        debugLogEnabled = enable;
    }

    public static boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }

    /**
     * Base address of the server that keeps conversations and messages (the stub server).
     */
    public static String getServerUrl() {
        return "http://" + System.getProperty("doctor.office.host", "localhost");
    }

    static void log(String msg) {
        if (debugLogEnabled) {
            Log.d("AVOSCloud", msg);
        }
    }
}
