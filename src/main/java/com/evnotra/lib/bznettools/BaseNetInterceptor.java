/*
 * OkHttp application interceptor that rewrites every request URL before it is sent. It turns
 * encoded "&" and "=" back into separators, adds a signature for POST and PUT, common parameters,
 * a timestamp for GET, subclass parameters and an access token, and then sets the User-Agent
 * header. Subclasses supply the app id, partner ids, version, token, User-Agent and extra
 * parameters. Common parameters and the User-Agent are computed once in the constructor, so later
 * changes to those values are not picked up.
 */
package com.evnotra.lib.bznettools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.seedit.util.Crypt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseNetInterceptor implements Interceptor {
    private Context context;
    private HashMap<String, String> commonParams;
    private String userAgent;

    public BaseNetInterceptor(Context context) {
        // context must be assigned first because buildCommonParams and getUserAgent use it; both
        // call subclass methods before the subclass constructor has run, so subclass fields are
        // not yet set.
        this.context = context.getApplicationContext();
        this.commonParams = this.buildCommonParams();
        this.userAgent = getUserAgent(this.context);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // 禁止掉url编码
        HttpUrl originalUrl = request.url();
        String origin = originalUrl.toString();
        // A query value encoded as "%26a%3D1%26b%3D2" becomes "&a=1&b=2", so strings from
        // QueryStringConverter turn back into separate parameters; newBuilder(String) then parses
        // the rewritten text against the original URL.
        origin = origin.replaceAll("%26", "&");
        origin = origin.replaceAll("%3D", "=");
        HttpUrl.Builder urlBuilder = originalUrl.newBuilder(origin);

        // 签名请求参数/请求体
        int appId = getAppId(context);
        // Signing happens before common parameters and the timestamp are added and looks only at
        // the body, not the query.
        signRequest(request, appId, urlBuilder);

        // 添加公共参数
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            urlBuilder.addQueryParameter(key, value);
        }

        // Get请求添加时间戳
        if ("GET".equalsIgnoreCase(request.method())) {
            // The timestamp is in seconds and is added only to GET requests.
            urlBuilder.addQueryParameter("__time", (System.currentTimeMillis() / 1000) + "");
        }

        // Starting from the original request keeps its method, headers and body; only the URL and
        // User-Agent are replaced.
        Request.Builder requestBuilder = request.newBuilder();
        /**
         * 添加自定义请求参数
         */
        addCustomParams(request, urlBuilder);
        // The token provider receives the URL built so far, with common, timestamp and custom
        // parameters, and the token is appended after it.
        String accessToken = getAccessToken(context, urlBuilder.toString());
        if (!TextUtils.isEmpty(accessToken)) {
            urlBuilder.addQueryParameter("access_token", accessToken);
        }

        HttpUrl httpUrl = urlBuilder.build();
        NetUtils.logInfo("method:" + request.method() + ";final Url: " + httpUrl.toString());

        requestBuilder.url(httpUrl);
        // Replaces any User-Agent already on the request, and a null User-Agent becomes an empty
        // value.
        requestBuilder.header("User-Agent", userAgent == null ? "" : userAgent);

        return chain.proceed(requestBuilder.build());
    }

    private void signRequest(Request request, int appId, HttpUrl.Builder urlBuilder) {
        if ("POST".equalsIgnoreCase(request.method()) || "PUT".equalsIgnoreCase(request.method())) {
            // A form body "name=a+b" becomes "name=a%20b" before hashing; the MD5 is joined as
            // "<md5>_<seconds>_<appId>" and the Crypt.encode result is sent as seedit_signature.
            String md5signature = NetUtils.bodyToString(request.body());
            md5signature = md5signature.replaceAll("\\+", "%20");
            String signature = Crypt.encode(
                    NetUtils.md5(md5signature) + "_" + (System.currentTimeMillis() / 1000) + "_" + appId);
            urlBuilder.addQueryParameter("seedit_signature", signature);
            Log.i("BzNetTool", signature);
        }
    }

    /**
     * 构建公共参数
     */
    private HashMap<String, String> buildCommonParams() {
        // Only non-empty values are kept, so __t is always present and the other three depend on
        // what the subclass returns.
        HashMap<String, String> params = new HashMap<>(3);

        putIfNotEmpty(params, "__p", getPartnerId(context));
        putIfNotEmpty(params, "__p2", getSecondaryPartnerId(context));
        putIfNotEmpty(params, "__t", "a");
        putIfNotEmpty(params, "__v", getAppVersion(context));

        return params;
    }

    private void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /*
    append baseUrl
     */
    protected void applyBaseUrl(String baseUrl, HttpUrl.Builder urlBuilder) {
        String[] urls = baseUrl.split("://");
        String[] hosts = urls[1].split("/");
        int portIndex = hosts[0].lastIndexOf(':');
        // A colon counts as a port separator only if it follows the last "]", so "[::1]:8080" has
        // a port while "[::1]" does not.
        boolean hasPort = portIndex > hosts[0].lastIndexOf(']');
        String host = hasPort ? hosts[0].substring(0, portIndex) : hosts[0];
        Log.d("BzNetTool", "host: " + host);
        urlBuilder.host(host);

        // For schemes other than http or https the builder's scheme and port stay unchanged unless
        // an explicit port is given.
        if (urls[0].toLowerCase().equals("https")) {
            urlBuilder.scheme("https");
            urlBuilder.port(443);
        } else if (urls[0].toLowerCase().equals("http")) {
            urlBuilder.scheme("http");
            urlBuilder.port(80);
        }
        if (hasPort) {
            urlBuilder.port(Integer.parseInt(hosts[0].substring(portIndex + 1)));
        }
    }

    /**
     * The app id becomes the last part of the signed string for POST and PUT requests.
     */
    protected abstract int getAppId(Context context);

    /**
     * Returning null or an empty string leaves __p out of every request.
     */
    @Nullable
    protected abstract String getPartnerId(Context context);

    @Nullable
    protected abstract String getSecondaryPartnerId(Context context);

    /*
    appVersion
     */
    @Nullable
    protected abstract String getAppVersion(Context context);

    /*
    获取access_token
     */
    @Nullable
    protected abstract String getAccessToken(Context context,String signature);

    /*
    获取UserAgent
     */
    @Nullable
    protected abstract String getUserAgent(Context context);

    /*
    添加自定义请求参数
     */
    protected abstract void addCustomParams(Request request, HttpUrl.Builder urlBuilder);
}
