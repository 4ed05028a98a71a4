// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.PushMessageReceiver: the app's receiver base. It
// sorts what PushMessageHelper delivers into the callbacks. The older single callback onReceiveMessage
// gets pass-through messages and notification taps.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(PushMessageHelper.MESSAGE_TYPE, 0);
        if (type == PushMessageHelper.MESSAGE_TYPE_COMMAND) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(PushMessageHelper.KEY_COMMAND);
            if (command == null) {
                return;
            }
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE);
        if (message == null) {
            return;
        }
        if (type == PushMessageHelper.MESSAGE_TYPE_ARRIVED) {
            onNotificationMessageArrived(context, message);
        } else if (message.getPassThrough() == 1) {
            onReceivePassThroughMessage(context, message);
        } else {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        onReceiveMessage(context, message);
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        onReceiveMessage(context, message);
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** The older callback for a message; see the class comment. */
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
