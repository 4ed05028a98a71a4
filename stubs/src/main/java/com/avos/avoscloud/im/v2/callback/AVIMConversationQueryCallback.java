// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback (not served by Maven Central).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;

public abstract class AVIMConversationQueryCallback extends AVCallback<List<AVIMConversation>> {

    public abstract void done(List<AVIMConversation> conversations, AVIMException e);

    @Override
    protected final void internalDone0(List<AVIMConversation> returnValue, AVException e) {
        done(returnValue, e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
