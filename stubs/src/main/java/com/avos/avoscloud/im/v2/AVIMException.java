// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMException (not served by Maven Central).
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

    public AVIMException(int code, String message) {
        super(code, message);
    }

    public AVIMException(Throwable cause) {
        super(cause);
    }

    static AVIMException wrap(AVException e) {
        if (e == null || e instanceof AVIMException) {
            return (AVIMException) e;
        }
        return new AVIMException(e);
    }
}
