// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessageManager (not served by Maven Central).
// Keeps the typed-message classes by "_lctype" and the handlers that incoming messages are given to.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
    private static final Map<Integer, Class<? extends AVIMTypedMessage>> messageTypes = new HashMap<>();
    private static final Map<Class<? extends AVIMMessage>, List<AVIMMessageHandler>> handlers = new LinkedHashMap<>();
    private static AVIMMessageHandler defaultHandler;

    static {
        registerAVIMMessageType(AVIMTextMessage.class);
        registerAVIMMessageType(AVIMImageMessage.class);
        registerAVIMMessageType(AVIMAudioMessage.class);
    }

    public static void registerAVIMMessageType(Class<? extends AVIMTypedMessage> messageType) {
        AVIMMessageType type = messageType.getAnnotation(AVIMMessageType.class);
        if (type == null) {
            throw new IllegalArgumentException("No type annotation on " + messageType.getName());
        }
        synchronized (messageTypes) {
            messageTypes.put(type.type(), messageType);
        }
    }

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz, AVIMMessageHandler handler) {
        List<AVIMMessageHandler> list = handlers.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(clazz, list);
        }
        list.add(handler);
    }

    public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> clazz, AVIMMessageHandler handler) {
        List<AVIMMessageHandler> list = handlers.get(clazz);
        if (list != null) {
            list.remove(handler);
        }
    }

    /**
     * Builds the registered typed message for a message's content, or returns the message itself
     * when the content has no registered "_lctype".
     */
    static AVIMMessage parseTypedMessage(AVIMMessage message) {
        Class<? extends AVIMTypedMessage> cls = null;
        try {
            JSONObject json = new JSONObject(message.getContent());
            synchronized (messageTypes) {
                cls = messageTypes.get(json.optInt("_lctype", 0));
            }
        } catch (Exception ignored) {
            // not a typed message
        }
        if (cls == null) {
            return message;
        }
        try {
            AVIMTypedMessage typed = cls.newInstance();
            typed.setContent(message.getContent());
            typed.setConversationId(message.getConversationId());
            typed.setFrom(message.getFrom());
            typed.setMessageId(message.getMessageId());
            typed.setTimestamp(message.getTimestamp());
            typed.setReceiptTimestamp(message.getReceiptTimestamp());
            typed.setMessageStatus(message.getMessageStatus());
            return typed;
        } catch (InstantiationException | IllegalAccessException e) {
            return message;
        }
    }

    /**
     * Gives an incoming message to the handlers registered for its class or a superclass, or to
     * the default handler when none is.
     */
    static void processMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<AVIMMessageHandler> targets = new ArrayList<>();
        synchronized (AVIMMessageManager.class) {
            for (Map.Entry<Class<? extends AVIMMessage>, List<AVIMMessageHandler>> e : handlers.entrySet()) {
                if (e.getKey().isInstance(message)) {
                    targets.addAll(e.getValue());
                }
            }
        }
        if (targets.isEmpty() && defaultHandler != null) {
            targets.add(defaultHandler);
        }
        for (AVIMMessageHandler handler : targets) {
            handler.onMessage(message, conversation, client);
        }
    }
}
