// Stand-in for Umeng push's com.umeng.message.common.UmLog: logs to the Android log.
package com.umeng.message.common;

import android.util.Log;

public class UmLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
