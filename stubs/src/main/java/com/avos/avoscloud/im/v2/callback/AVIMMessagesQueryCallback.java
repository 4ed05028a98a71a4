// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback (not served by Maven Central).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

public abstract class AVIMMessagesQueryCallback extends AVCallback<List<AVIMMessage>> {

    public abstract void done(List<AVIMMessage> messages, AVIMException e);

    @Override
    protected final void internalDone0(List<AVIMMessage> returnValue, AVException e) {
        done(returnValue, e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
