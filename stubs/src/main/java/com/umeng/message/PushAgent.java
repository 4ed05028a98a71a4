// Stand-in for Umeng push's com.umeng.message.PushAgent (the served com.umeng.umsdk:push 6.0.1 lacks
// setDebugMode, removeAlias and common.UmLog, and needs Umeng's servers and native code).
// Registration gives this install a device token; alias and tags are kept in the app's SharedPreferences
// "umeng_push" (keys device_token, alias.<type>, tags).
// Every push message is handed to the message handler (getMessageHandler().handleMessage), as the
// push channel does on arrival; a tap on a notification it shows goes to the notification click handler.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String EXTRA_MESSAGE = "umeng_message";

    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TagManager tagManager;
    private boolean debugMode;
    private UHandler messageHandler = new UmengMessageHandler();
    private UHandler notificationClickHandler = new UmengNotificationClickHandler();
    private BroadcastReceiver clickReceiver;
    private int clickRequestCode;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        tagManager = new TagManager(this.context, PREFS);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    public UHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UHandler handler) {
        notificationClickHandler = handler;
    }

    public UHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Gives this install its device token (kept across starts) and reports it on the main thread. */
    public void register(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().substring(0, 12);
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        if (debugMode) {
            Log.d("PushAgent", "registered, device token " + token);
        }
        final String deviceToken = token;
        if (callback != null) {
            main.post(() -> callback.onSuccess(deviceToken));
        }
    }

    public String getRegistrationId() {
        return prefs.getString(KEY_DEVICE_TOKEN, null);
    }

    /** Counts an app start; there is no server to report it to. */
    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        prefs.edit().putString("alias." + type, alias).apply();
        report(callBack, "alias " + alias + " added");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (alias != null && alias.equals(prefs.getString("alias." + type, null))) {
            prefs.edit().remove("alias." + type).apply();
        }
        report(callBack, "alias " + alias + " removed");
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    private void report(UTrack.ICallBack callBack, String message) {
        if (callBack != null) {
            main.post(() -> callBack.onMessage(true, message));
        }
    }

    /** The intent a shown notification fires on a tap: it hands the message to the click handler. */
    synchronized PendingIntent clickIntent(UMessage msg) {
        String action = context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
        if (clickReceiver == null) {
            clickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try {
                        UMessage clicked = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE)));
                        if (notificationClickHandler != null) {
                            notificationClickHandler.handleMessage(c, clicked);
                        }
                    } catch (JSONException | NullPointerException e) {
                        Log.w("PushAgent", "bad notification message", e);
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(clickReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(clickReceiver, new IntentFilter(action));
            }
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, msg.getRaw().toString());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, ++clickRequestCode, intent, flags);
    }
}
