// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is not served by any registry).
// Sharing and sign-in are services not rebuilt here: nothing reaches the network and no third-party
// app is opened. authorize grants a local account and share takes the content as shared (and logs it); both report
// onComplete to the platform's listener on the main thread, as the SDK reports a finished action.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    /** true turns off single sign-on through the platform's own app. */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(getName());
        }
        return db;
    }

    public boolean isAuthValid() {
        return getDb().isValid();
    }

    public void removeAccount(boolean removeCookie) {
        getDb().removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void authorize() {
        getDb().authorize();
        HashMap<String, Object> result = new HashMap<>();
        result.put("userId", getDb().getUserId());
        result.put("token", getDb().getToken());
        complete(ACTION_AUTHORIZING, result);
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", getName() + " shared " + params);
        complete(ACTION_SHARE, new HashMap<>());
    }

    private void complete(int action, HashMap<String, Object> result) {
        final PlatformActionListener l = listener;
        if (l != null) {
            MAIN.post(() -> l.onComplete(this, action, result));
        }
    }

    /**
     * What is shared to one platform.
     */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private String titleUrl;
        private String site;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        @Override
        public String toString() {
            return "{title=" + title + ", text=" + text + ", imageUrl=" + imageUrl + ", url=" + url + "}";
        }
    }
}
