// Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback (OnekeyShare is not served by any registry).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    /** Called with the chosen platform just before its content is shared, so the content can be changed. */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
