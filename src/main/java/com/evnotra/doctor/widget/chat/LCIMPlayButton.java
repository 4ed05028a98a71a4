package com.evnotra.doctor.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.utils.LCIMAudioHelper;

/**
 * Plays one voice message on tap and stops it on a second tap. Playback goes through
 * LCIMAudioHelper, so only one message plays at a time and the chat screen can stop it in onPause.
 * The path may be a local file, a cache path still being downloaded, or a remote URL.
 */
public class LCIMPlayButton extends TextView implements View.OnClickListener {

    private String path;

    public LCIMPlayButton(Context context) {
        this(context, null);
    }

    public LCIMPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPlaying(false);
        setOnClickListener(this);
    }

    /**
     * Rows are reused, so the text follows whether this path is the one playing right now.
     */
    public void setPath(String path) {
        this.path = path;
        boolean playing = isPlaying();
        showPlaying(playing);
        if (playing) {
            LCIMAudioHelper.getInstance().addFinishCallback(() -> showPlaying(false));
        }
    }

    private boolean isPlaying() {
        LCIMAudioHelper helper = LCIMAudioHelper.getInstance();
        return helper.isPlaying() && path != null && path.equals(helper.getAudioPath());
    }

    @Override
    public void onClick(View v) {
        if (isPlaying()) {
            LCIMAudioHelper.getInstance().stopPlayer();
            showPlaying(false);
        } else {
            // playAudio ends the message playing before, whose button resets through its own
            // finish callback; this button's callback is added afterwards.
            LCIMAudioHelper.getInstance().playAudio(path);
            LCIMAudioHelper.getInstance().addFinishCallback(() -> showPlaying(false));
            showPlaying(true);
        }
    }

    private void showPlaying(boolean playing) {
        setText(playing ? "■ 停止" : "▶ 语音");
    }
}
