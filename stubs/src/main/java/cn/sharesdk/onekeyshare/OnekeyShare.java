// Stand-in for ShareSDK's onekeyshare OnekeyShare (not served by any registry): collects the content,
// lets the user pick a platform (or goes straight to the one set), lets the customize callback adjust
// the content for that platform, then shares it through the platform, which reports to the callback.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private String title;
    private String text;
    private String site;
    private String siteUrl;
    private String titleUrl;
    private String url;
    private String imageUrl;
    private String imagePath;
    private String platform;
    private boolean silent;
    private final Set<String> hiddenPlatforms = new HashSet<>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Shares straight to this platform, without the platform list. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    /** false would show an edit page first; there is no edit page here. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        // A platform name that is not registered makes show return without sharing or calling the
        // callback.
        if (platform != null) {
            Platform target = ShareSDK.getPlatform(platform);
            if (target != null) {
                share(target);
            }
            return;
        }
        // Without a set platform, the picker dialog needs an Activity; any other context makes
        // show return silently.
        if (!(context instanceof Activity)) {
            return;
        }
        final List<Platform> shown = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Platform p : ShareSDK.getPlatformList()) {
            if (!hiddenPlatforms.contains(p.getName())) {
                shown.add(p);
                labels.add(labelOf(p.getName()));
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> share(shown.get(which)))
                .show();
    }

    private void share(Platform target) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        sp.setTitleUrl(titleUrl);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, sp);
        }
        target.setPlatformActionListener(callback);
        target.share(sp);
    }

    private static String labelOf(String name) {
        if (Wechat.NAME.equals(name)) {
            return "微信好友";
        } else if (WechatMoments.NAME.equals(name)) {
            return "微信朋友圈";
        } else if (SinaWeibo.NAME.equals(name)) {
            return "新浪微博";
        }
        return name;
    }
}
