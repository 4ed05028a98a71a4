// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMConversation (not served by Maven Central).
// Conversations and their messages live in the stub server's IM store; this object caches one conversation's info.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    private String name;
    private List<String> members = new ArrayList<>();
    private Map<String, Object> attributes = new HashMap<>();
    private volatile int unreadMessagesCount;
    private volatile AVIMMessage lastMessage;
    private Date createdAt;
    private Date updatedAt;
    private boolean fetched;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    /**
     * Takes the fields of a stored conversation
     * ({"id","name","members","attr","unread","last_message","update_at"[,"created_at"]}).
     */
    @SuppressWarnings("unchecked")
    synchronized void update(JSONObject json) {
        try {
            name = json.optString("name", name);
            JSONArray arr = json.optJSONArray("members");
            if (arr != null) {
                members = (List<String>) (List<?>) AVIMTypedMessage.toJava(arr);
            }
            JSONObject attr = json.optJSONObject("attr");
            if (attr != null) {
                attributes = (Map<String, Object>) AVIMTypedMessage.toJava(attr);
            }
            unreadMessagesCount = json.optInt("unread", unreadMessagesCount);
            JSONObject last = json.optJSONObject("last_message");
            if (last != null) {
                lastMessage = IMStore.toMessage(last);
            }
            long updateAt = json.optLong("update_at");
            updatedAt = new Date(updateAt);
            long created = json.optLong("created_at", 0);
            // Without created_at, the update time is also used as the creation time: {update_at:
            // 5000} gives both dates 5000 ms, and a missing update_at gives the epoch for both.
            createdAt = new Date(created > 0 ? created : updateAt);
            fetched = true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public AVIMClient getIMClient() {
        return client;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public List<String> getMembers() {
        return Collections.unmodifiableList(members);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public AVIMMessage getLastMessage() {
        return lastMessage;
    }

    public Date getLastMessageAt() {
        return lastMessage == null ? updatedAt : new Date(lastMessage.getTimestamp());
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    /**
     * Marks every message of the conversation read for this client.
     */
    public void read() {
        unreadMessagesCount = 0;
        IMStore.executor.execute(() -> {
            try {
                IMStore.post("/im/read", "conv_id", conversationId, "client_id", client.getClientId());
            } catch (AVException ignored) {
                // the count is fetched again with the next refresh
            }
        });
    }

    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        IMStore.executor.execute(() -> {
            try {
                fetchInfo();
                if (callback != null) callback.internalDone(null, null);
            } catch (AVException e) {
                if (callback != null) callback.internalDone(null, e);
            }
        });
    }

    void fetchInfo() throws AVException {
        update((JSONObject) IMStore.get("/im/conversation?conv_id=" + IMStore.enc(conversationId)));
    }

    /**
     * The newest 20 messages, oldest first.
     */
    public void queryMessages(AVIMMessagesQueryCallback callback) {
        queryMessages(20, callback);
    }

    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        query("", limit, callback);
    }

    /**
     * The newest {@code limit} messages sent before the given message (by its timestamp), oldest first.
     */
    public void queryMessages(String msgId, long timestamp, int limit, AVIMMessagesQueryCallback callback) {
        query("&before=" + timestamp, limit, callback);
    }

    private void query(final String extra, final int limit, final AVIMMessagesQueryCallback callback) {
        IMStore.executor.execute(() -> {
            try {
                // The first query loads the conversation info if no update has run yet.
                if (!fetched) {
                    fetchInfo();
                }
                List<AVIMMessage> messages = IMStore.toMessages(IMStore.get("/im/messages?conv_id="
                        + IMStore.enc(conversationId) + "&limit=" + limit + extra));
                callback.internalDone(messages, null);
            } catch (AVException e) {
                callback.internalDone(null, e);
            }
        });
    }

    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        sendMessage(message, new AVIMMessageOption(), callback);
    }

    /**
     * Stores the message on the server. A file message whose file has no URL yet is uploaded
     * first. The status goes Sending → Sent, or Failed on an error.
     */
    public void sendMessage(final AVIMMessage message, AVIMMessageOption option, final AVIMConversationCallback callback) {
        message.setConversationId(conversationId);
        message.setFrom(client.getClientId());
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
        if (message.getTimestamp() == 0) {
            message.setTimestamp(System.currentTimeMillis());
        }
        IMStore.executor.execute(() -> {
            try {
                if (message instanceof AVIMFileMessage) {
                    AVIMFileMessage fileMessage = (AVIMFileMessage) message;
                    String localPath = fileMessage.getLocalFilePath();
                    // A file is uploaded only when it has no URL and a local path exists; the URL
                    // goes into the message's file map before its content is posted.
                    if ((fileMessage.getFileUrl() == null || fileMessage.getFileUrl().isEmpty()) && localPath != null) {
                        fileMessage.getFile().put("url", IMStore.upload(new File(localPath)));
                    }
                }
                JSONObject stored = (JSONObject) IMStore.post("/im/messages", "conv_id", conversationId,
                        "from", client.getClientId(), "content", message.getContent());
                message.setMessageId(stored.optString("id"));
                // The server's id and timestamp replace the local ones, so the timestamp set
                // before sending holds only while the message is Sending.
                message.setTimestamp(stored.optLong("timestamp"));
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                lastMessage = message;
                updatedAt = new Date(message.getTimestamp());
                if (callback != null) callback.internalDone(null, null);
            } catch (AVException e) {
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                if (callback != null) callback.internalDone(null, e);
            }
        });
    }

    void onMessageReceived(AVIMMessage message) {
        lastMessage = message;
        updatedAt = new Date(message.getTimestamp());
        unreadMessagesCount++;
    }
}
