// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.event.LCIMInputBottomBarTextEvent (not served by Maven Central): the input bar's text to send.
package cn.leancloud.chatkit.event;

public class LCIMInputBottomBarTextEvent extends LCIMInputBottomBarEvent {
    public String sendContent;

    public LCIMInputBottomBarTextEvent(int action, String content, Object tag) {
        super(action, tag);
        this.sendContent = content;
    }
}
