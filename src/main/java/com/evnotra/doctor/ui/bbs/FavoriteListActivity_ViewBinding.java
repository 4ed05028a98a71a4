/*
 * Binds FavoriteListActivity's list, no-network view and empty view. It also routes clicks on the
 * no-network view to doClickReflash. unbind clears those fields and removes the click listener.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class FavoriteListActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private FavoriteListActivity target;

    /**
     * Kept here because unbind nulls the activity's own field before the listener is removed.
     */
    private View noNetworkView;

    @UiThread
    public FavoriteListActivity_ViewBinding(FavoriteListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.lrvFavoriteList = Utils.findRequiredViewAsType(source, R.id.lrv_favorite_list, "field 'lrvFavoriteList'", LRecyclerView.class);
        View llNoNetwork = Utils.findRequiredView(source, R.id.ll_no_network, "field 'llNoNetwork' and method 'doClickReflash'");
        target.llNoNetwork = llNoNetwork;
        noNetworkView = llNoNetwork;
        // The debouncing listener drops clicks that come in quick succession, so one tap does not
        // start several refreshes.
        llNoNetwork.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClickReflash();
            }
        });
        target.llNoPraise = Utils.findRequiredView(source, R.id.ll_no_praise, "field 'llNoPraise'");
    }

    @Override
    public void unbind() {
        FavoriteListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lrvFavoriteList = null;
        target.llNoNetwork = null;
        target.llNoPraise = null;

        // Removing the listener releases the reference to the activity that the anonymous listener
        // holds.
        noNetworkView.setOnClickListener(null);
        noNetworkView = null;

        super.unbind();
    }
}
