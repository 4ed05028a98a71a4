// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent (not served by Maven Central): posted when a conversation's unread count changes.
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

public class LCIMOfflineMessageCountChangeEvent {
    public AVIMConversation conversation;
    public AVIMMessage lastMessage;

    public LCIMOfflineMessageCountChangeEvent(AVIMConversation conversation, AVIMMessage lastMessage) {
        this.conversation = conversation;
        this.lastMessage = lastMessage;
    }
}
