// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.event.LCIMMessageResendEvent (not served by Maven Central): asks the chat screen to send a failed message again.
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class LCIMMessageResendEvent {
    public AVIMMessage message;

    public LCIMMessageResendEvent(AVIMMessage message) {
        this.message = message;
    }
}
