// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMClientCallback (not served by Maven Central).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMClient;

public abstract class AVIMClientCallback extends AVCallback<AVIMClient> {

    public abstract void done(AVIMClient client, AVIMException e);

    @Override
    protected final void internalDone0(AVIMClient returnValue, AVException e) {
        done(returnValue, e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
