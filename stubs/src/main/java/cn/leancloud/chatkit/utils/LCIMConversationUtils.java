// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.utils.LCIMConversationUtils (not served by Maven Central):
// a two-member conversation is shown by its peer's profile, any other by its own name.
package cn.leancloud.chatkit.utils;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.cache.LCIMProfileCache;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;

public class LCIMConversationUtils {

    /**
     * The other member of a two-member conversation, or null.
     */
    public static String getConversationPeerId(AVIMConversation conversation) {
        if (conversation != null) {
            List<String> members = conversation.getMembers();
            String self = LCChatKit.getInstance().getCurrentUserId();
            if (members.size() == 2) {
                return members.get(0).equals(self) ? members.get(1) : members.get(0);
            }
        }
        return null;
    }

    public static void getConversationName(final AVIMConversation conversation, final AVCallback<String> callback) {
        String peerId = getConversationPeerId(conversation);
        if (peerId == null) {
            callback.internalDone(conversation == null ? null : conversation.getName(), null);
            return;
        }
        LCIMProfileCache.getInstance().getUserName(peerId, new AVCallback<String>() {
            @Override
            protected void internalDone0(String name, AVException e) {
                callback.internalDone(name != null ? name : conversation.getName(), e);
            }
        });
    }

    public static void getConversationPeerIcon(AVIMConversation conversation, final AVCallback<String> callback) {
        String peerId = getConversationPeerId(conversation);
        if (peerId == null) {
            Object avatar = conversation == null ? null : conversation.getAttribute("avatar");
            callback.internalDone(avatar == null ? null : avatar.toString(), null);
            return;
        }
        LCIMProfileCache.getInstance().getUserAvatar(peerId, callback);
    }
}
