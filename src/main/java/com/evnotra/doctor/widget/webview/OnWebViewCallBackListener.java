package com.evnotra.doctor.widget.webview;

import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Callbacks that CustomWebViewClient and CustomWebChromeClient forward to. Most events go to every
 * listener, but only the first listener decides navigation, and the first non-null intercept
 * response wins.
 */
public interface OnWebViewCallBackListener {

    boolean onUrlLoading(String url);

    void onCreateWindow(WebView view, Message resultMsg, String url);

    void onProgress(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view, String url);

    /**
     * Only the first registered listener is asked, and its answer is final.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * Called off the UI thread; a non-null response replaces the network load.
     */
    WebResourceResponse shouldInterceptRequest(String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

}
