/*
 * Builds and shows a ShareSDK one-key share with title, text, links, image and an optional
 * platform filter, then fans each share result out to several listeners. share and
 * shareToSinaWeibo both delegate to showShare and differ only in the customize callback, which
 * rewrites the parameters per platform just before sending. Every result is posted on the EventBus
 * as a ShareCallback and also reaches the optional caller callback. The theme overrides the
 * platform list page and edit page hooks with empty bodies.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.entity.ShareCallback;
import com.evnotra.doctor.entity.ShareContent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareHelper {

    public static void share(final Context context, @Nullable List<String> platforms, @NonNull final ShareContent shareContent) {
        showShare(
                context,
                shareContent.getTitle(),
                shareContent.getContent(),
                shareContent.getImage(),
                "",
                shareContent.getUrl(),
                platforms,
                null,
                (platform, paramsToShare) -> {
                    // Plain content is the default text; the branches below replace fields only
                    // for the named platform, and any other platform keeps what showShare set.
                    paramsToShare.setText(shareContent.getContent());
                    if (Wechat.NAME.equals(platform.getName())) {//微信朋友
                        paramsToShare.setText(shareContent.optWeixinSessionContent());
                        paramsToShare.setImageUrl(shareContent.optWeixinSessionImage());
                        paramsToShare.setTitle(shareContent.optWeixinSessionTitle());
                        paramsToShare.setUrl(shareContent.optWeixinSessionUrl());
                    } else if (WechatMoments.NAME.equals(platform.getName())) {//微信朋友圈
                        paramsToShare.setTitle(shareContent.optWeixinTimelineTitle());
                        paramsToShare.setImageUrl(shareContent.optWeixinTimelineImage());
                        paramsToShare.setUrl(shareContent.optWeixinTimelineUrl());
                    } else if (SinaWeibo.NAME.equals(platform.getName())) {//新浪微博
                        // The link goes inline into the Weibo text and the separate URL is
                        // cleared.
                        paramsToShare.setText(shareContent.getContent() + shareContent.getUrl());
                        paramsToShare.setUrl(null);
                    }
                });
    }

    /**
     * Only Weibo is changed here: the current text gets the current URL appended, a null URL
     * adding nothing.
     */
    public static void shareToSinaWeibo(Context context, String title, String content, String icon, String siteUrl, @Nullable List<String> platforms) {
        showShare(context, title, content, icon, "", siteUrl, platforms, null, (platform, params) -> {
            if (platform.getName().equals(SinaWeibo.NAME)) {
                params.setText(params.getText() + (params.getUrl() == null ? "" : params.getUrl()));
                params.setUrl(null);
            }
        });
    }

    public static void showShare(
            Context context, String title, String content, String icon, String imagePath, String siteUrl,
            @Nullable List<String> platforms,
            PlatformActionListener callback,
            ShareContentCustomizeCallback customizeCallback
    ) {
        final OnekeyShare oks = new OnekeyShare();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        oks.setText(content);
        oks.setSite("试管婴儿");
        oks.setSiteUrl("https://m.example/ivf/app/5?from=appshare");

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(siteUrl);

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(siteUrl);

        // An icon URL ending in gif is replaced by a fixed still image before being set.
        if (isGifUrl(icon))
            icon = "https://img.example/sys/2018/07/05/1bfa0cbbd758477f46631fe6b46013ff948947.jpg";
        oks.setImageUrl(icon);
        // share and shareToSinaWeibo pass an empty path, so for them only the image URL is used.
        if (!TextUtils.isEmpty(imagePath)) {
            //setImagePath是图片的本地路径，Linked-In以外的平台都支持此参数
            oks.setImagePath(imagePath);
        }

        // Listeners are notified in the order added: theme, EventBus poster, then the caller's
        // callback, which is dropped when null.
        CompositeShareListener listener = new CompositeShareListener();
        listener.addListener(new NoPageShareTheme(context));
        listener.addListener(new ShareEventListener());
        listener.addListener(callback);
        oks.setCallback(listener);

        oks.setShareContentCustomizeCallback(customizeCallback);
        setupPlatforms(oks, platforms);
        oks.setSilent(false);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * One listed name that matches a registered platform sends the share straight to that
     * platform; otherwise a non-empty list hides every registered platform not in it, and null or
     * empty shows them all.
     */
    private static void setupPlatforms(@NonNull OnekeyShare oks, @Nullable List<String> platforms) {
        //startPlatform启动直接进入平台界面
        boolean isSpecial = false;
        // With a single name that matches no registered platform, isSpecial stays false and the
        // filter below hides every platform.
        if (platforms != null && platforms.size() == 1) {
            for (Platform platform : ShareSDK.getPlatformList()) {
                if (platform.getName().equals(platforms.get(0))) {
                    oks.setPlatform(platform.getName());
                    isSpecial = true;
                }
            }
        }

        //设置平台过滤，隐藏列表之外的平台
        if (!isSpecial && platforms != null && !platforms.isEmpty()) {
            for (Platform platform : ShareSDK.getPlatformList()) {
                String name = platform.getName();
                if (!platforms.contains(name))
                    oks.addHiddenPlatform(name);
            }
        }
    }

    private static boolean isGifUrl(@Nullable String url) {
        // The check is case-insensitive on the end of the string, so "A.GIF" counts.
        return url != null && url.toLowerCase().endsWith("gif");
    }

    /**
     * Theme whose platform page and edit page hooks do nothing; the constructor stores the context
     * in the inherited field.
     */
    private static class NoPageShareTheme extends OnekeyShareThemeImpl {
        NoPageShareTheme(Context context) {
            this.context = context;
        }

        @Override
        protected void showPlatformPage(Context context) {
            // 不显示平台列表页
        }

        @Override
        protected void showEditPage(Context context, Platform platform, Platform.ShareParams params) {
            // 不显示编辑页
        }
    }

    private static class ShareEventListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Complete, error and cancel are posted as 0, 1 and 2, each with the platform looked
            // up by name.
            EventBus.getDefault().post(new ShareCallback(0, ShareCallback.getPlantformByName(platform.getName())));
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            EventBus.getDefault().post(new ShareCallback(1, ShareCallback.getPlantformByName(platform.getName())));
        }

        @Override
        public void onCancel(Platform platform, int i) {
            EventBus.getDefault().post(new ShareCallback(2, ShareCallback.getPlantformByName(platform.getName())));
        }
    }

    /**
     * Forwards each callback to every stored listener in insertion order; nulls are never stored,
     * so an optional callback can be passed unchecked.
     */
    public static class CompositeShareListener implements PlatformActionListener {
        private ArrayList<PlatformActionListener> listeners = new ArrayList<>();

        public void addListener(@Nullable PlatformActionListener listener) {
            if (listener != null)
                listeners.add(listener);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            for (PlatformActionListener listener : listeners) {
                listener.onComplete(platform, i, hashMap);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            for (PlatformActionListener listener : listeners) {
                listener.onError(platform, i, throwable);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            for (PlatformActionListener listener : listeners) {
                listener.onCancel(platform, i);
            }
        }
    }
}
