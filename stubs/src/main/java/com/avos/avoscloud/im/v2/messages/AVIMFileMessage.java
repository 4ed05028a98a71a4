// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.messages.AVIMFileMessage (not served by Maven Central).
// "_lcfile" holds {"url", "metaData":{...}}; a message made from a local file is uploaded when it is sent.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessageField;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@AVIMMessageType(type = -6)
public class AVIMFileMessage extends AVIMTypedMessage {
    @AVIMMessageField(name = "_lctext")
    private String text;
    @AVIMMessageField(name = "_lcattrs")
    private Map<String, Object> attrs;
    @AVIMMessageField(name = "_lcfile")
    private Map<String, Object> file = new HashMap<>();

    private transient String localFilePath;

    public AVIMFileMessage() {
    }

    public AVIMFileMessage(String localPath) throws IOException {
        this(new File(localPath));
    }

    public AVIMFileMessage(File localFile) throws IOException {
        if (!localFile.isFile()) {
            throw new FileNotFoundException(localFile.getPath());
        }
        localFilePath = localFile.getAbsolutePath();
        Map<String, Object> meta = new HashMap<>();
        meta.put("size", localFile.length());
        String name = localFile.getName();
        meta.put("format", name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "");
        file.put("metaData", meta);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    public Map<String, Object> getFile() {
        return file;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileUrl() {
        Object url = file == null ? null : file.get("url");
        return url == null ? null : url.toString();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getFileMetaData() {
        Object meta = file == null ? null : file.get("metaData");
        if (!(meta instanceof Map)) {
            meta = new HashMap<String, Object>();
            if (file != null) file.put("metaData", meta);
        }
        return (Map<String, Object>) meta;
    }

    public long getSize() {
        Object size = getFileMetaData().get("size");
        return size instanceof Number ? ((Number) size).longValue() : 0;
    }
}
