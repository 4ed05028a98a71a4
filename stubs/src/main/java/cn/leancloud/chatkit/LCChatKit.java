// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.LCChatKit (not served by Maven Central).
// Opens the IM client, and turns each incoming message into ChatKit's events on the de.greenrobot EventBus
// (LCIMIMTypeMessageEvent, LCIMOfflineMessageCountChangeEvent) plus a notification when its chat is not in front.
package cn.leancloud.chatkit;

import android.content.Context;

import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMNotificationUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();

    private Context context;
    private LCChatKitUserProvider profileProvider;
    private String currentUserId;
    private boolean handlerRegistered;

    private LCChatKit() {
    }

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AVOSCloud.initialize(this.context, appId, appKey);
        if (!handlerRegistered) {
            handlerRegistered = true;
            AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new MessageHandler());
        }
    }

    public void setProfileProvider(LCChatKitUserProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatKitUserProvider getProfileProvider() {
        return profileProvider;
    }

    /**
     * Opens the IM client of the user and fills the conversation cache with its conversations.
     */
    public void open(final String userId, final AVIMClientCallback callback) {
        final AVIMClient client = AVIMClient.getInstance(userId);
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    currentUserId = userId;
                    client.getConversationsQuery().findInBackground(new AVIMConversationQueryCallback() {
                        @Override
                        public void done(List<AVIMConversation> conversations, AVIMException e2) {
                            if (conversations != null) {
                                for (AVIMConversation conversation : conversations) {
                                    LCIMConversationItemCache.getInstance().insertConversation(
                                            conversation.getConversationId(), conversation.getLastMessageAt().getTime());
                                }
                            }
                            if (callback != null) callback.internalDone(avimClient, e2);
                        }
                    });
                } else if (callback != null) {
                    callback.internalDone(null, e);
                }
            }
        });
    }

    public void close(AVIMClientCallback callback) {
        AVIMClient client = getClient();
        currentUserId = null;
        LCIMConversationItemCache.getInstance().clear();
        if (client != null) {
            client.close(callback);
        } else if (callback != null) {
            callback.internalDone(null, null);
        }
    }

    /**
     * Closes the IM client of the signed-out user and forgets the cached profiles.
     */
    public void logout(Context context) {
        close(null);
        LCIMProfileCache.getInstance().clear();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * The open client, or null when no user is signed in to IM.
     */
    public AVIMClient getClient() {
        return currentUserId == null ? null : AVIMClient.getInstance(currentUserId);
    }

    Context getContext() {
        return context;
    }

    /**
     * Incoming messages of the signed-in user: cache the conversation, post the events, and
     * notify when the chat is not on screen.
     */
    private class MessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
        @Override
        public void onMessage(final AVIMTypedMessage message, final AVIMConversation conversation, AVIMClient client) {
            if (currentUserId == null || !currentUserId.equals(client.getClientId())) {
                return;
            }
            LCIMConversationItemCache.getInstance().insertConversation(conversation.getConversationId(), message.getTimestamp());
            EventBus.getDefault().post(new LCIMIMTypeMessageEvent(message, conversation));
            EventBus.getDefault().post(new LCIMOfflineMessageCountChangeEvent(conversation, message));
            if (context != null && LCIMNotificationUtils.isShowNotification(conversation.getConversationId())) {
                LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
                    @Override
                    protected void internalDone0(String name, AVException e) {
                        LCIMNotificationUtils.showNotification(context, conversation.getConversationId(), name,
                                shorthand(message));
                    }
                });
            }
        }
    }

    /**
     * The notification text of a message: its text, or a bracketed word for images and voice.
     */
    private static String shorthand(AVIMTypedMessage message) {
        if (message instanceof AVIMTextMessage) {
            return ((AVIMTextMessage) message).getText();
        } else if (message instanceof AVIMImageMessage) {
            return "[图片]";
        } else if (message instanceof AVIMAudioMessage) {
            return "[语音]";
        }
        return "[新消息]";
    }
}
