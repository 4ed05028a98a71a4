/*
 * Receives MiPush callbacks. Notification and pass-through events are only logged.
 * onReceiveMessage decodes the message content as JSON into an IVFPushMessage and hands it to
 * PushManager for navigation. onCommandResult completes registration by setting the accept window,
 * the user alias and the two common topics, and turns each command result into a localized log
 * line.
 */
package com.evnotra.doctor.push;

import android.content.Context;
import android.util.Log;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.IVFPushMessage;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.utilandview.utils.JsonUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MyPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "推送";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        Log.e(TAG, "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.e(TAG, "onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.e(TAG, "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        Log.e(TAG, "onReceiveMessage is called. " + message.toString());
        // The content is read as a JSON IVFPushMessage; PushManager.handlePushMessage returns
        // without acting on a null value.
        IVFPushMessage ivfPushMessage = JsonUtil.fromJson(message.getContent(), IVFPushMessage.class);
        PushManager.handlePushMessage(context, ivfPushMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Command arguments may be null or short; a missing first or second argument becomes null
        // instead of throwing, so the format strings still get a value.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // Result code 0 means success; every branch below compares against the same value.
            long ID_OK = 0L;
            if (message.getResultCode() == ID_OK) {
                // Notifications are accepted from 06:00 to 23:50 each day.
                MiPushClient.setAcceptTime(context, 6, 0,
                        23, 50, null);
                log = context.getString(R.string.register_success);
                // An alias is bound only for a logged-in user, e.g. uid 42 gives envPrefix + "42";
                // with uid 0 or below the device gets topics only.
                if (AppPrefs.getUid() > 0) {
                    MiPushClient.setAlias(context, ApiConfig.envPrefix + AppPrefs.getUid(), null);
                }
                // Both topics are subscribed after each successful registration, so messages sent
                // to either topic reach this device.
                MiPushClient.subscribe(context, IBzPushService.TOPIC_ALL, null);
                MiPushClient.subscribe(context, IBzPushService.TOPIC_ANDROID, null);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // On success the first command argument, here the alias, fills the message; on
                // failure the SDK's reason does.
                log = context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.subscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Only this message uses the second command argument as well.
                log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Any other command is logged with just the reason from the SDK.
            log = message.getReason();
        }
        // Every outcome, success or failure, is logged at error level under the same tag.
        Log.e(TAG, log);
    }
}
