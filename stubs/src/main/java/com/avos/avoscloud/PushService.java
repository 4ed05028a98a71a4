// Stand-in for LeanCloud's push service com.avos.avoscloud.PushService (not served by Maven Central).
// It keeps the settings; no push channel exists here.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    private static Class<? extends Activity> defaultPushCallback;
    private static boolean autoWakeUp;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static void setAutoWakeUp(boolean enable) {
        autoWakeUp = enable;
    }
}
