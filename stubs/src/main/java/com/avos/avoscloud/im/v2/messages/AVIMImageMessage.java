// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMImageMessage (not served by Maven Central).
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.AVIMMessageType;

import java.io.File;
import java.io.IOException;

@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage() {
    }

    /**
     * Reads the image's size from the file's header into the metadata.
     */
    public AVIMImageMessage(String localPath) throws IOException {
        this(new File(localPath));
    }

    public AVIMImageMessage(File localFile) throws IOException {
        super(localFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
        getFileMetaData().put("width", Math.max(options.outWidth, 0));
        getFileMetaData().put("height", Math.max(options.outHeight, 0));
    }

    public int getWidth() {
        Object w = getFileMetaData().get("width");
        return w instanceof Number ? ((Number) w).intValue() : 0;
    }

    public int getHeight() {
        Object h = getFileMetaData().get("height");
        return h instanceof Number ? ((Number) h).intValue() : 0;
    }
}
