/*
 * Supplies the app-specific values the BaseNetInterceptor base asks for: the user agent, version
 * name, stored access token and uid, and a fixed partner id. It also rewrites each request's host
 * from its base-url header. TServer puts a base-url key on every endpoint, and addCustomParams
 * maps that key to a host from ApiConfig through applyBaseUrl.
 */
package com.evnotra.doctor.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.bznettools.BaseNetInterceptor;
import com.evnotra.lib.utilandview.utils.AppUtil;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class DoctorNetConfig extends BaseNetInterceptor {

    DoctorNetConfig(Context context) {
        super(context);
    }

    @Override @Nullable
    protected String getUserAgent(Context context) {
        return UserAgent.buildUserAgent(context, "");
    }

    @Override @Nullable
    protected String getAppVersion(Context context) {
        return AppUtil.getVersionName(context);
    }


    /**
     * The url argument is ignored, so every request gets the same stored token.
     */
    @Override @Nullable
    protected String getAccessToken(Context context, String url) {
        return AppPrefs.getAccessToken();
    }

    /**
     * Returns the stored user id as the app id the base expects.
     */
    @Override
    protected int getAppId(Context context) {
        return AppPrefs.getUid();
    }

    @Override  @Nullable
    protected String getPartnerId(Context context) {
        return "doctor";
    }

    @Override @Nullable
    protected String getSecondaryPartnerId(Context context) {
        return null;
    }

    @Override
    protected void addCustomParams(Request request,
                                   HttpUrl.Builder urlBuilder) {
        // The "base-url" header selects which host the request is sent to
        String baseUrlKey = request.header("base-url");
        // Requests without the header keep the URL they were built with. The same holds for a key
        // that no case below matches, since the switch has no default.
        if (baseUrlKey == null) return;

        switch (baseUrlKey) {
            case "api":
                applyBaseUrl(ApiConfig.apiUrl, urlBuilder);
                break;
            case "account":
                applyBaseUrl(ApiConfig.accountUrl, urlBuilder);
                break;
            case "media":
                applyBaseUrl(ApiConfig.mediaUrl, urlBuilder);
                break;
            case "upfile":
                applyBaseUrl(ApiConfig.uploadUrl, urlBuilder);
                break;
            case "common":
                applyBaseUrl(ApiConfig.commonUrl, urlBuilder);
                break;
            case "crazy":
                applyBaseUrl(ApiConfig.crazyUrl, urlBuilder);
                break;
            // The key label maps to ApiConfig.activityUrl, not to a field named after it.
            case "label":
                applyBaseUrl(ApiConfig.activityUrl, urlBuilder);
                break;
            case "bbs":
                applyBaseUrl(ApiConfig.bbsUrl, urlBuilder);
                break;
            case "show":
                applyBaseUrl(ApiConfig.showUrl, urlBuilder);
                break;
            case "image":
                applyBaseUrl(ApiConfig.imageUrl, urlBuilder);
        }
    }
}
