/*
 * Keeps one process-wide stack of activities so callers can finish all of them, finish those with
 * a given simple class name, or restart at the login screen in a fresh task. Activities are
 * expected to push themselves on creation and remove themselves on destruction; the lazily created
 * singleton owns the only stack.
 */
package com.evnotra.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evnotra.doctor.ui.login.LoginActivity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activityStack;

    private ActivityStack() {
        activityStack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    public void push(Activity activity) {
        activityStack.push(activity);
    }

    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Clearing the task and starting a new one drops every activity in the current task, so login
     * becomes the only screen; NEW_TASK also lets a non-activity context start it.
     */
    public void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void finishAll() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null) activity.finish();
        }
    }

    /**
     * 关闭指定的页面
     */
    public void finishActivity(String clz) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().getSimpleName().equals(clz)) {
                activityStack.remove(activity);
                activity.finish();
                // Removing shifts later entries down one slot, so stepping the index back keeps
                // the next entry from being skipped; every match is finished, not only the first.
                i--;
            }
        }
    }

}
