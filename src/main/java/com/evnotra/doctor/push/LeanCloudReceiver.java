/*
 * Broadcast receiver that opens ConversationActivity with the intent's conversationId and userName
 * extras; an absent extra is passed on as null.
 */
package com.evnotra.doctor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnotra.doctor.ui.workshop.ConversationActivity;

public class LeanCloudReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConversationActivity.start(context,
                intent.getStringExtra("conversationId"),
                intent.getStringExtra("userName"));
    }
}
