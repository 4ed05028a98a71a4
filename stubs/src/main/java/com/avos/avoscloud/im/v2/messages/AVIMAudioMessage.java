// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMAudioMessage (not served by Maven Central).
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.AVIMMessageType;

import java.io.File;
import java.io.IOException;

@AVIMMessageType(type = -3)
public class AVIMAudioMessage extends AVIMFileMessage {

    public AVIMAudioMessage() {
    }

    /**
     * Reads the recording's duration (seconds) into the metadata; 0 when the platform cannot tell.
     */
    public AVIMAudioMessage(String localPath) throws IOException {
        this(new File(localPath));
    }

    public AVIMAudioMessage(File localFile) throws IOException {
        super(localFile);
        double duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localFile.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                duration = Long.parseLong(ms) / 1000.0;
            }
        } catch (RuntimeException ignored) {
            // unknown format
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        getFileMetaData().put("duration", duration);
    }

    public double getDuration() {
        Object d = getFileMetaData().get("duration");
        return d instanceof Number ? ((Number) d).doubleValue() : 0;
    }
}
