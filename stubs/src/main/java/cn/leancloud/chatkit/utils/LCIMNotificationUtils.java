// Stand-in for LeanCloud ChatKit's cn.leancloud.chatkit.utils.LCIMNotificationUtils (not served by Maven Central).
// Conversations on screen are "tagged"; a message of an untagged one shows a notification whose tap
// sends the broadcast NOTIFICATION_ACTION with the extras "conversationId" and "userName" to the app.
package cn.leancloud.chatkit.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class LCIMNotificationUtils {
    public static final String NOTIFICATION_ACTION = "cn.leancloud.chatkit.notification_action";
    private static final String CHANNEL_ID = "lcim_message";
    private static final Set<String> tags = new HashSet<>();

    public static synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public static synchronized void removeTag(String tag) {
        tags.remove(tag);
    }

    public static synchronized boolean isShowNotification(String tag) {
        return !tags.contains(tag);
    }

    public static void showNotification(Context context, String conversationId, String title, String content) {
        Intent intent = new Intent(NOTIFICATION_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("userName", title);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, conversationId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Using the conversation id's hash as both the notification id and the PendingIntent
        // request code makes a newer message of the same conversation replace its earlier
        // notification instead of adding another.
        manager.notify(conversationId.hashCode(), builder.build());
    }
}
