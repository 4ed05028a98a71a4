// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMTypedMessage (not served by Maven Central).
// The content is the JSON object of the fields marked @AVIMMessageField plus "_lctype", as the SDK stores it.
package com.avos.avoscloud.im.v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {
    private int messageType;

    public AVIMTypedMessage() {
        AVIMMessageType type = getClass().getAnnotation(AVIMMessageType.class);
        if (type != null) {
            messageType = type.type();
        }
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("_lctype", messageType);
            for (Field field : messageFields(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    json.put(fieldName(field), JSONObject.wrap(value));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * Fills the marked fields from a stored content text. A String field takes a JSON object or
     * array as its JSON text.
     */
    @Override
    public void setContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("_lctype")) {
                messageType = json.getInt("_lctype");
            }
            for (Field field : messageFields(getClass())) {
                String name = fieldName(field);
                if (json.has(name) && !json.isNull(name)) {
                    field.set(this, convert(json.get(name), field.getType()));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            this.content = content;
        }
    }

    private static String fieldName(Field field) {
        String name = field.getAnnotation(AVIMMessageField.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    private static List<Field> messageFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != AVIMMessage.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(AVIMMessageField.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object convert(Object value, Class<?> type) throws JSONException {
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        return toJava(value);
    }

    /**
     * JSON objects become Maps and arrays Lists, recursively.
     */
    static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, obj.isNull(key) ? null : toJava(obj.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(toJava(arr.get(i)));
            }
            return list;
        }
        return value;
    }
}
