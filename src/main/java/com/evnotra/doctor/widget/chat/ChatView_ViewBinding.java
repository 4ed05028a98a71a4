/*
 * Connects ChatView's annotated fields to the views inside a given root: the constructor resolves
 * each field by its id and type, and unbind clears them. It keeps the target view only between
 * those two calls.
 */
package com.evnotra.doctor.widget.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class ChatView_ViewBinding implements Unbinder {
    private ChatView target;

    @UiThread
    public ChatView_ViewBinding(ChatView target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
        target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
        target.btnAudio = Utils.findRequiredViewAsType(source, R.id.btn_audio, "field 'btnAudio'",
                LCIMPlayButton.class);
        target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tv_audio, "field 'tvAudio'", TextView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'statusLayout'", FrameLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_chat_status, "field 'progressBar'",
                ProgressBar.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.iv_error_status, "field 'errorView'", ImageView.class);
    }

    /**
     * The target reference is cleared before the fields are nulled, so a second unbind call
     * reaches the IllegalStateException instead of clearing the fields again.
     */
    @Override
    @CallSuper
    public void unbind() {
        ChatView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.ivAvatar = null;
        target.tvContent = null;
        target.ivContent = null;
        target.llAudio = null;
        target.btnAudio = null;
        target.tvAudio = null;
        target.statusLayout = null;
        target.progressBar = null;
        target.errorView = null;
    }
}
