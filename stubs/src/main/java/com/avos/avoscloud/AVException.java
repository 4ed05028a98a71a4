// Stand-in for LeanCloud's com.avos.avoscloud.AVException (not served by Maven Central).
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int OTHER_CAUSE = -1;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AVException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        // Wrapping an AVException keeps its code; other causes get OTHER_CAUSE.
        this.code = cause instanceof AVException ? ((AVException) cause).code : OTHER_CAUSE;
    }

    public int getCode() {
        return code;
    }
}
