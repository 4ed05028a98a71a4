/*
 * Shows a transparent-styled loading window with a message and an animated progress image. The
 * overridden show() and dismiss() count nesting, so several callers can share one window.
 */
package com.evnotra.doctor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.R;

/**
 * A counter makes nested show()/dismiss() pairs on one dialog work: only the first show() opens
 * the window, and only the last dismiss() closes it.
 */
public class LoadingDialog extends Dialog {
    /**
     * Used as the message unless the constructor receives a non-empty msg.
     */
    private String loadingText = "数据加载中";
    AnimationDrawable animationDrawable = null;
    Activity activity;

    public LoadingDialog(Activity activity, String msg) {
        super(activity, R.style.transparenDialog);
        // An empty msg keeps the default text.
        if (!TextUtils.isEmpty(msg)) loadingText = msg;
        this.activity = activity;
        // A tap outside the window does not close it; only dismiss() does.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.define_progress_msg);
        TextView tv = (TextView) findViewById(R.id.define_progress_msg);
        tv.setText(loadingText);
        final ImageView progressbar = (ImageView) findViewById(R.id.ios_progressbar);
        // The image background must be an AnimationDrawable, or the cast inside the delayed task
        // fails when it runs 50 ms later.
        progressbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) progressbar.getBackground()).start();
            }
        }, 50);
    }

    // 嵌套调用show()的计数，只有全部dismiss()后才真正关闭
    private int showDepth;
    @Override
    public void dismiss() {
        // For example, show, show, dismiss leaves a depth of 1 and returns; the next dismiss
        // reaches 0 and closes the window.
        showDepth--;
        if(showDepth > 0)
            return;
        // When the activity is null or finishing, the window is not closed and the counter is not
        // reset.
        if (null != activity && !activity.isFinishing()) {
            // Any exception from the base dismiss is swallowed, and the counter is still set to 0
            // first.
            try {
                showDepth = 0;
                super.dismiss();
            } catch (Exception e) {
            }
            if (animationDrawable != null)
                animationDrawable.stop();
        }
    }

    @Override
    public void show() {
        // Only the move from 0 to 1 opens the window; deeper calls just count.
        showDepth++;
        if(showDepth == 1)
            super.show();
    }
}
