// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversationsQuery (not served by Maven Central).
// Finds the conversations the client is a member of in the stub server's IM store.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.List;

public class AVIMConversationsQuery {
    private final AVIMClient client;

    AVIMConversationsQuery(AVIMClient client) {
        this.client = client;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        IMStore.executor.execute(() -> {
            try {
                List<AVIMConversation> list = client.refreshConversations();
                callback.internalDone(list, null);
            } catch (AVException e) {
                callback.internalDone(null, e);
            }
        });
    }
}
