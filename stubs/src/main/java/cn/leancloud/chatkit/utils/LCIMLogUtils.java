// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.utils.LCIMLogUtils (not served by Maven Central).
package cn.leancloud.chatkit.utils;

import android.util.Log;

public class LCIMLogUtils {
    private static final String TAG = "LCChatKit";

    public static void d(String... msgs) {
        Log.d(TAG, String.join(" ", msgs));
    }

    public static void logException(Throwable tr) {
        Log.e(TAG, String.valueOf(tr == null ? null : tr.getMessage()), tr);
    }
}
