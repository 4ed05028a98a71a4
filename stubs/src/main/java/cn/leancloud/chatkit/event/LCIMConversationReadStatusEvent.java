// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.event.LCIMConversationReadStatusEvent (not served by Maven Central): a conversation's read or delivery state changed.
package cn.leancloud.chatkit.event;

public class LCIMConversationReadStatusEvent {
    public String conversationId;

    public LCIMConversationReadStatusEvent() {
    }

    public LCIMConversationReadStatusEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
