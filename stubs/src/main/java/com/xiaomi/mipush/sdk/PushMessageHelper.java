// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.PushMessageHelper: hands command results and
// messages to the app's PushMessageReceiver, as a broadcast to this package with the action
// com.xiaomi.mipush.RECEIVE_MESSAGE (the receiver must be declared with that action in the manifest).
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class PushMessageHelper {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";
    public static final String MESSAGE_TYPE = "message_type";
    public static final int MESSAGE_TYPE_MESSAGE = 2;
    public static final int MESSAGE_TYPE_COMMAND = 3;
    public static final int MESSAGE_TYPE_ARRIVED = 4;

    private static final String CHANNEL_ID = "mipush";
    private static int notificationId;

    /**
     * What the push channel does with a message that arrives: a pass-through message goes straight
     * to the receiver; any other is shown as a notification (the receiver hears it arrived) whose tap
     * hands the message to the receiver as clicked.
     */
    public static void sendMessageBroadcast(Context context, MiPushMessage message) {
        if (message.getPassThrough() == 1) {
            context.sendBroadcast(messageIntent(context, message, MESSAGE_TYPE_MESSAGE));
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            int id = ++notificationId;
            int icon = context.getApplicationInfo().icon;
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getDescription())
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, id,
                            messageIntent(context, message, MESSAGE_TYPE_MESSAGE), flags))
                    .build();
            manager.notify(id, notification);
        }
        context.sendBroadcast(messageIntent(context, message, MESSAGE_TYPE_ARRIVED));
    }

    static void sendCommandMessageBroadcast(Context context, MiPushCommandMessage command) {
        Logger.log(command.toString());
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(MESSAGE_TYPE, MESSAGE_TYPE_COMMAND)
                .putExtra(KEY_COMMAND, command));
    }

    private static Intent messageIntent(Context context, MiPushMessage message, int type) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(MESSAGE_TYPE, type)
                .putExtra(KEY_MESSAGE, message);
    }
}
