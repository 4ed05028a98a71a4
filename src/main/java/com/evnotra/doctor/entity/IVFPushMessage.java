/*
 * Models a push message as public fields: type selects which payload field applies, and transfer
 * carries one of the TRANSFER_* codes. toString renders the fields on one line for logging.
 */
package com.evnotra.doctor.entity;

/**
 * 推送消息
 */
public class IVFPushMessage implements JsonTag {

    /**
     * TYPE_* codes belong to the type field and TRANSFER_* codes to transfer, so TYPE_THREAD and
     * TRANSFER_REPLY_MANAGER sharing the value 2 do not collide.
     */
    public static final int TYPE_THREAD = 2;
    public static final int TRANSFER_LIKE_POST = 1;
    public static final int TRANSFER_REPLY_MANAGER = 2;
    public static final int TRANSFER_REPLY_NORMAL = 3;
    public static final int TRANSFER_REPLY_SHOP = 100; // 商家帖回复
    public static final int TRANSFER_REPLY_DOCTOR = 5;
    public static final int TYPE_URL = 4;

    public static final int TYPE_TOUCHUANG = 7; // 私聊

    /**
     * Needed because JsonTag extends Serializable; keep it fixed so that instances serialized
     * earlier can still be read back.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String message;

    public int type; // type==2:帖子id, type==4:url, type==7:私聊

    public int tid;
    public String url;

    public int transfer; // 见 TRANSFER_* 常量

    public int uid;

    @Override
    public String toString() {
        return "CrazyPushMessage{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", type=" + type +
                ", tid=" + tid +
                ", url='" + url + '\'' +
                ", transfer=" + transfer +
                '}';
    }
}
