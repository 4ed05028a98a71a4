/*
 * Looks up WebViewFragment's web view, progress wheel, no-network view and parent layout in the
 * inflated layout and stores them in its fields. It attaches no listeners; the fragment sets its
 * own. unbind() nulls the fields and may run only once.
 */
package com.evnotra.doctor.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.webview.CustomWebView;
import com.evnotra.lib.utilandview.view.ProgressWheel;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", CustomWebView.class);
        target.pw = Utils.findRequiredViewAsType(source, R.id.pw, "field 'pw'", ProgressWheel.class);
        // The no-network view is bound as a plain View, so any view type with this id works.
        target.llNoNetwork = Utils.findRequiredView(source, R.id.ll_no_network, "field 'llNoNetwork'");
        target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewFragment target = this.target;
        // A second unbind() fails here rather than nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.pw = null;
        target.llNoNetwork = null;
        target.rlParent = null;
    }
}
