/*
 * Supplies a default OnWebViewCallBackListener that ignores page events and handles only two
 * cases: URL loads are routed through WebViewUrlHandler, and new-window requests open the URL in a
 * separate CommonActivity.
 */
package com.evnotra.doctor.widget.webview;

import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.WebViewUrlHandler;

public class SimpleOnWebViewCallBack implements OnWebViewCallBackListener {

    @Override
    public void onPageStarted(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onProgress(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebViewUrlHandler.handleUrl(view.getContext(), view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // null means no replacement response is supplied for any URL.
        return null;
    }

    @Override
    public void onCreateWindow(WebView view, Message resultMsg, String url) {
        // The page gets a new CommonActivity instead of a child window, and resultMsg is never
        // used.
        CommonActivity.openUrl(view.getContext(), url);
    }

    @Override
    public void onReceivedError(WebView webView, int code, String description, String uri) {

    }

    @Override
    public boolean onUrlLoading(String url) {
        // Returns false for every URL.
        return false;
    }
}
