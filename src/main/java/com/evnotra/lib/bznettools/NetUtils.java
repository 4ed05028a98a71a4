/*
 * Static helpers for the network library: a connectivity check used by the error paths, an MD5 hex
 * digest, and log wrappers gated by NetConfig.logEnabled. It also renders an OkHttp request body
 * as UTF-8 text for log messages.
 */
package com.evnotra.lib.bznettools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.RequestBody;
import okio.Buffer;

/**
 * 网络工具通用类
 */
public class NetUtils {
    private static final String TAG = "BzNetTool";

    /**
     * 判断网络是否连接,是否有信号可用
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean flag = false;
        ConnectivityManager mConnectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is false when the connectivity service or an active network is missing. A
        // network counts when it is active and isAvailable; isConnected is not consulted.
        if (mConnectivity != null) {

            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {

                flag = true;
            }
        }

        return flag;
    }

    /**
     * MD5摘要
     *
     * @param s 明文
     * @return 十六进制摘要
     */
    public static String md5(String s) {
        byte[] hash;
        try {
            // Both checked exceptions are rethrown unchecked, so callers handle no exception.
            hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF maps negative bytes to 0..255, and values below 0x10 get a leading zero, so
            // each byte yields exactly two digits: byte -1 gives "ff" and 10 gives "0a".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    static void logError(String msg) {
        if (NetConfig.logEnabled) {
            Log.e(TAG, msg == null ? "" : msg);
        }
    }

    static void logInfo(String msg) {
        if (NetConfig.logEnabled) {
            Log.i(TAG, msg == null ? "" : msg);
        }
    }

    /**
     * Writes the body into an in-memory Okio buffer and reads it back as UTF-8. A null body gives
     * an empty string, and an IOException gives a fixed placeholder, so logging is not
     * interrupted.
     */
    static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
