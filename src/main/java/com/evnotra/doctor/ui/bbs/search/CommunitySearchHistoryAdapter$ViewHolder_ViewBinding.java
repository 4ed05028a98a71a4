/*
 * Binds the history row holder's text view and delete button to views found under a given root,
 * and clears them again on unbind. The constructor looks both views up by id and casts them.
 * unbind nulls the stored target and both fields.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class CommunitySearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holds the bound holder until unbind; null afterwards marks the binding as already cleared.
     */
    private CommunitySearchHistoryAdapter.ViewHolder target;

    @UiThread
    public CommunitySearchHistoryAdapter$ViewHolder_ViewBinding(CommunitySearchHistoryAdapter.ViewHolder target, View source) {
        this.target = target;

        // ButterKnife's required lookup throws if the id is missing or the view has another type;
        // the quoted text names the field in that error.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CommunitySearchHistoryAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
        target.btnDelete = null;
    }
}
