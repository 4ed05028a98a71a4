// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.event.LCIMMessageUpdatedEvent (not served by Maven Central): a message changed (e.g. was recalled or edited).
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class LCIMMessageUpdatedEvent {
    public AVIMMessage message;

    public LCIMMessageUpdatedEvent(AVIMMessage message) {
        this.message = message;
    }
}
