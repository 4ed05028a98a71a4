// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMConversationCallback (not served by Maven Central).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback extends AVCallback<Void> {

    public abstract void done(AVIMException e);

    @Override
    protected final void internalDone0(Void returnValue, AVException e) {
        done(e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
