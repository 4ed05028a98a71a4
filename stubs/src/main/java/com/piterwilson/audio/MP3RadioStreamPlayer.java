// Stand-in for com.piterwilson.audio.MP3RadioStreamPlayer (not served by Maven Central): plays a URL or
// a local file through the platform's MediaPlayer and tells its delegate when it buffers, starts,
// stops (at the end, or stopped while playing) and fails.
package com.piterwilson.audio;

import android.media.MediaPlayer;

import java.io.IOException;

public class MP3RadioStreamPlayer {

    public enum State {
        Retrieving, Playing, Stopped
    }

    private String urlString;
    private boolean loop;
    private MP3RadioStreamDelegate delegate;
    private MediaPlayer mediaPlayer;
    private State state = State.Stopped;

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setDelegate(MP3RadioStreamDelegate delegate) {
        this.delegate = delegate;
    }

    public State getState() {
        return state;
    }

    public void play() throws IOException {
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // Playback goes through MediaPlayer here, so any source it can open plays, whereas
        // MP3RadioStreamPlayer decodes MP3 itself and writes the samples to an AudioTrack.
        player.setDataSource(urlString);
        player.setLooping(loop);
        player.setOnPreparedListener(mp -> {
            if (mediaPlayer != player || state != State.Retrieving) {
                return;
            }
            mp.start();
            state = State.Playing;
            if (delegate != null) {
                delegate.onRadioPlayerPlaybackStarted(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mediaPlayer == player) {
                state = State.Stopped;
                if (delegate != null) {
                    delegate.onRadioPlayerStopped(this);
                }
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mediaPlayer == player) {
                state = State.Stopped;
                if (delegate != null) {
                    delegate.onRadioPlayerError(this);
                }
            }
            return true;
        });
        state = State.Retrieving;
        if (delegate != null) {
            delegate.onRadioPlayerBuffering(this);
        }
        player.prepareAsync();
    }

    /** Stops playback; the delegate hears of it only if something was buffering or playing. */
    public void stop() {
        boolean wasActive = state != State.Stopped;
        if (mediaPlayer != null && state == State.Playing) {
            mediaPlayer.stop();
        }
        state = State.Stopped;
        if (wasActive && delegate != null) {
            delegate.onRadioPlayerStopped(this);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            state = State.Stopped;
            player.release();
        }
    }
}
