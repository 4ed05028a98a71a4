// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMClient (not served by Maven Central).
// While open it polls the stub server's IM store (/im/poll) from a background thread, in place of the SDK's
// socket, and hands each incoming message to the handlers of AVIMMessageManager on the main thread.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static boolean unreadNotificationEnabled;
    private static boolean autoOpen;
    /**
     * Pause between two polls of the server, in milliseconds.
     */
    public static long pollInterval = 1000;

    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();
    private volatile Thread poller;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public static void setUnreadNotificationEnabled(boolean enable) {
        unreadNotificationEnabled = enable;
    }

    public static void setAutoOpen(boolean enable) {
        autoOpen = enable;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Loads the client's conversations and starts receiving messages.
     */
    public void open(final AVIMClientCallback callback) {
        IMStore.executor.execute(() -> {
            try {
                refreshConversations();
                // Polling starts from the current time, so messages stored before open are not
                // delivered as new; they come from queryMessages.
                startPolling(System.currentTimeMillis());
                if (callback != null) callback.internalDone(this, null);
            } catch (AVException e) {
                if (callback != null) callback.internalDone(null, e);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        // Clearing poller ends the polling loop after its current pause, since the loop runs only
        // while poller is its own thread; a later open starts a fresh thread.
        poller = null;
        synchronized (AVIMClient.class) {
            clients.remove(clientId);
        }
        if (callback != null) callback.internalDone(this, null);
    }

    /**
     * The conversation object for an id; its info is loaded by the first query or fetch when it
     * is not cached yet.
     */
    public synchronized AVIMConversation getConversation(String conversationId) {
        AVIMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public AVIMConversationsQuery getConversationsQuery() {
        return new AVIMConversationsQuery(this);
    }

    List<AVIMConversation> refreshConversations() throws AVException {
        JSONArray arr = (JSONArray) IMStore.get("/im/conversations?client_id=" + IMStore.enc(clientId));
        List<AVIMConversation> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.optJSONObject(i);
            AVIMConversation conversation = getConversation(json.optString("id"));
            conversation.update(json);
            list.add(conversation);
        }
        return list;
    }

    private void startPolling(final long since) {
        if (poller != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            long last = since;
            while (poller == Thread.currentThread()) {
                try {
                    List<AVIMMessage> messages = IMStore.toMessages(IMStore.get("/im/poll?client_id="
                            + IMStore.enc(clientId) + "&since=" + last));
                    for (final AVIMMessage message : messages) {
                        last = Math.max(last, message.getTimestamp());
                        final AVIMConversation conversation = getConversation(message.getConversationId());
                        // A conversation not loaded yet takes all its info from the server,
                        // including the unread count, instead of having that count raised locally.
                        if (conversation.getCreatedAt() == null) {
                            conversation.fetchInfo();
                        } else {
                            conversation.onMessageReceived(message);
                        }
                        main.post(() -> AVIMMessageManager.processMessage(message, conversation, AVIMClient.this));
                    }
                } catch (AVException e) {
                    // server not reachable: try again after the pause
                }
                try {
                    Thread.sleep(pollInterval);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "avim-poll-" + clientId);
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }
}
