/*
 * Connects SelectEnvironmentFragment to its layout. The constructor puts the title view into the
 * fragment's field and attaches a click listener to each of the three option views, all forwarding
 * to onViewClicked, which tells them apart by view id. The option views are kept in fields so
 * unbind() can detach their listeners.
 */
package com.evnotra.doctor.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class SelectEnvironmentFragment_ViewBinding implements Unbinder {
    private SelectEnvironmentFragment target;

    private View viewOffice;
    private View viewOnline;
    private View viewProduct;

    @UiThread
    public SelectEnvironmentFragment_ViewBinding(final SelectEnvironmentFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // findRequiredView throws if the id is absent from the layout; the string names the member
        // that needed it, for the error message.
        view = Utils.findRequiredView(source, R.id.tv_office, "method 'onViewClicked'");
        viewOffice = view;
        // The debouncing listener drops a click that arrives before the main thread has re-enabled
        // clicks after the previous one, so a double tap cannot run onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_online, "method 'onViewClicked'");
        viewOnline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_product, "method 'onViewClicked'");
        viewProduct = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectEnvironmentFragment target = this.target;
        // Clearing target first makes a second unbind() fail fast instead of touching listeners
        // and views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        viewOffice.setOnClickListener(null);
        viewOffice = null;
        viewOnline.setOnClickListener(null);
        viewOnline = null;
        viewProduct.setOnClickListener(null);
        viewProduct = null;
    }
}
