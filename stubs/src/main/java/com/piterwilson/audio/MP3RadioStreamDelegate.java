// Stand-in for MP3RadioStreamPlayer's com.piterwilson.audio.MP3RadioStreamDelegate (not served by
// Maven Central): what the player reports.
package com.piterwilson.audio;

public interface MP3RadioStreamDelegate {

    void onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer player);

    void onRadioPlayerStopped(MP3RadioStreamPlayer player);

    void onRadioPlayerError(MP3RadioStreamPlayer player);

    void onRadioPlayerBuffering(MP3RadioStreamPlayer player);
}
