// Stand-in for Umeng push's com.umeng.message.UTrack: message statistics. Nothing is sent; clicks are logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "message clicked: " + msg.msg_id);
    }

    /** Result of an alias call. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
