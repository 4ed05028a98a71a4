// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry): the registered
// platforms are WeChat friends, WeChat Moments and Sina Weibo.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.mob.MobSDK;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Platform[] platforms;

    public static synchronized Platform[] getPlatformList() {
        if (platforms == null) {
            platforms = new Platform[]{new Wechat(), new WechatMoments(), new SinaWeibo()};
        }
        return platforms;
    }

    public static Platform getPlatform(String name) {
        for (Platform platform : getPlatformList()) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }

    /** There are no web cookies here, so there is nothing to remove. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    /** Debug mode follows the app's debuggable flag. */
    public static boolean isDebug() {
        Context context = MobSDK.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
