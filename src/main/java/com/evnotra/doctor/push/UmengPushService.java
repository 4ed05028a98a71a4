/*
 * Implements IBzPushService on Umeng push. initService must run first: it enables debug mode,
 * installs a message handler that routes custom messages to PushManager and draws a custom layout
 * for builder id 1, installs a click handler for custom actions, then registers the device.
 * Successful registration binds the user alias and the two common topics; alias and tag calls go
 * through PushAgent with callbacks that ignore the result.
 */
package com.evnotra.doctor.push;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.IVFPushMessage;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.utilandview.utils.JsonUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

public class UmengPushService implements IBzPushService {

    private final Context context;

    public UmengPushService(Context context) {
        // Unlike the MiPush service, the context is stored as given; PushManager passes the
        // application instance.
        this.context = context;
    }

    @Override
    public void initService() {
        PushAgent.getInstance(context).setDebugMode(true);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // An empty custom payload is not routed, but the click is still tracked.
                if (!TextUtils.isEmpty(msg.custom)) {
                    PushManager.handlePushMessage(context, JsonUtil.fromJson(msg.custom, IVFPushMessage.class));
                }
                // Tracking is posted to a Handler on the calling thread's Looper, so it runs after
                // this callback returns.
                new Handler().post(() -> UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg));
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Only builder id 1 gets the custom layout; every other id falls back to the SDK's
                // default notification.
                if (msg.builder_id != 1) {
                    return super.getNotification(context, msg);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                // Icons come from the handler's inherited getLargeIcon and getSmallIconId.
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                // Auto-cancel dismisses the notification when tapped; the small icon set here is
                // required for any notification to show.
                builder.setContent(myNotificationView)
                        .setSmallIcon(getSmallIconId(context, msg))
                        .setTicker(msg.ticker)
                        .setAutoCancel(true);
                return builder.build();
            }
        };
        PushAgent.getInstance(context).setMessageHandler(messageHandler);


        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Same routing as dealWithCustomMessage, without click tracking.
                if (!TextUtils.isEmpty(msg.custom)) {
                    PushManager.handlePushMessage(context, JsonUtil.fromJson(msg.custom, IVFPushMessage.class));
                }
            }
        };
        PushAgent.getInstance(context).setNotificationClickHandler(notificationClickHandler);

        // Registration comes last, after both handlers are in place.
        registerDevice();
    }

    @Override
    public void enablePushService() {
        // Enabling repeats registration, so the alias and tags are set again on each success.
        registerDevice();
    }

    private void registerDevice() {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UmLog.i("推送", "device token: " + deviceToken);
                // Alias only for a logged-in user, e.g. uid 42 gives envPrefix + "42"; both topics
                // are added either way.
                if (AppPrefs.getUid() > 0) {
                    setAlias(ApiConfig.envPrefix + AppPrefs.getUid());
                }
                addTag(IBzPushService.TOPIC_ALL);
                addTag(IBzPushService.TOPIC_ANDROID);
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged; nothing retries here.
                UmLog.i("推送", "register failed: " + s + " " + s1);
            }
        });
    }

    @Override
    public void pushOnAppStart() {
        PushAgent.getInstance(context).onAppStart();
    }

    @Override
    public void setAlias(@NonNull String alias) {
        // The alias type is a fixed string; the callback ignores success and failure.
        PushAgent.getInstance(context).addAlias(alias,
                "bozhongdoctor", (isSuccess, message) -> {

                });
    }

    @Override
    public void deleteAlias(@NonNull String alias) {
        PushAgent.getInstance(context).removeAlias(alias,
                "bozhongdoctor", (isSuccess, message) -> {

                });
    }

    @Override
    public void addTag(@NonNull String tag) {
        // The callback ignores the result, so a failed tag add goes unnoticed here.
        PushAgent.getInstance(context).getTagManager()
                .add((isSuccess, result) -> {

                }, tag);
    }

    @Override
    public void removeTag(@NonNull String tag) {
        PushAgent.getInstance(context).getTagManager()
                .delete((isSuccess, result) -> {

                }, tag);
    }
}
