// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback (the Umeng push SDK on Maven
// Central, com.umeng.umsdk:push 6.0.1, lacks members the app calls: UmLog, setDebugMode, removeAlias).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
