// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (MiPush is not served by any
// registry). Registration gives this install a regId; alias, topics and accept time are kept in the
// app's SharedPreferences "mipush". Each command's result goes to the app's PushMessageReceiver
// (onCommandResult, and onReceiveRegisterResult for register), as the SDK reports them.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    /** The SDK's own spelling. */
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TOPIC = "topic";

    /**
     * The regId here is a random UUID made on the device and reused on later calls, unlike the
     * MiPush SDK, where the MiPush service issues the regId once registration succeeds.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).putString("app_id", appId).apply();
        }
        command(context, COMMAND_REGISTER, regId);
    }

    /** This install's regId, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        change(context, KEY_ALIAS, alias, true);
        command(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        change(context, KEY_ALIAS, alias, false);
        command(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        change(context, KEY_TOPIC, topic, true);
        command(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        change(context, KEY_TOPIC, topic, false);
        command(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    /** Messages are shown only between the start and end time of day. */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        String start = String.format(Locale.US, "%02d:%02d", startHour, startMin);
        String end = String.format(Locale.US, "%02d:%02d", endHour, endMin);
        prefs(context).edit().putString("accept_time", start + "-" + end).apply();
        command(context, COMMAND_SET_ACCEPT_TIME, start, end);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ALIAS, new HashSet<>()));
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_TOPIC, new HashSet<>()));
    }

    private static void change(Context context, String key, String value, boolean add) {
        SharedPreferences prefs = prefs(context);
        Set<String> values = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs.edit().putStringSet(key, values).apply();
    }

    /**
     * Every command is reported at once as a success (resultCode 0, reason null) without
     * contacting any server, whereas the MiPush SDK reports only after its service replies and can
     * report a failing result code.
     */
    private static void command(Context context, String command, String... arguments) {
        PushMessageHelper.sendCommandMessageBroadcast(context, new MiPushCommandMessage(command, 0, null, arguments));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
