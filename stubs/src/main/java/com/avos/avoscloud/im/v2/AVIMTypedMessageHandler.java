// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMTypedMessageHandler (not served by Maven Central).
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessageHandler<T extends AVIMTypedMessage> extends AVIMMessageHandler {

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        onMessage((T) message, conversation, client);
    }

    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
