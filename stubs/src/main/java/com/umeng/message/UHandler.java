// Stand-in for Umeng push's com.umeng.message.UHandler: what the push service hands each message to.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {

    void handleMessage(Context context, UMessage msg);
}
