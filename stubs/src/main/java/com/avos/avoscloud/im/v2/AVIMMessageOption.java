// Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMMessageOption (not served by Maven Central).
package com.avos.avoscloud.im.v2;

public class AVIMMessageOption {
    private boolean receipt;

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    public boolean isReceipt() {
        return receipt;
    }
}
