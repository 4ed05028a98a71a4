/*
 * Builds one pager page per BBSTabBean. A tab marked as the "more" tab gets a BBSMoreTabFragment;
 * every other tab gets a BBSSingleTabFragment configured with the shared view pool, the current
 * order and the city listener. setTabs replaces the list and triggers a refresh, and
 * getItemPosition decides which existing fragments survive it. setOrder updates the order for
 * fragments created later and pushes it to live fragments through a local broadcast.
 */
package com.evnotra.doctor.ui.bbs;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.entity.BBSTabBean;

import java.util.ArrayList;
import java.util.List;

public class BBSTabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Owned by the adapter: setTabs copies the caller's items into it, so later changes to the
     * caller's list do not reach the pager.
     */
    private final ArrayList<BBSTabBean> tabs;
    /**
     * One pool handed to every single-tab fragment, so their RecyclerViews can reuse each other's
     * row views.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    /**
     * Sort order given to each newly created fragment; fragments that already exist learn of
     * changes only through the broadcast in setOrder.
     */
    private int order = 0;
    private BBSSingleTabFragment.OnSetCitySuccess onSetCitySuccessListener;
    private ImageButton actionButton;

    BBSTabPagerAdapter(FragmentManager fm, ImageButton actionButton) {
        super(fm);
        this.actionButton = actionButton;
        tabs = new ArrayList<>();
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public Fragment getItem(int position) {
        BBSTabBean tab = tabs.get(position);
        // The more tab is created without the pool, order or listener.
        if (tab.isMoreTab()) {
            return BBSMoreTabFragment.newInstance();
        } else {
            BBSSingleTabFragment fragment = BBSSingleTabFragment.newInstance(tab, actionButton);
            fragment.setViewPool(viewPool);
            fragment.setOrder(order);
            // The listener is read at creation time, so setOnSetCitySuccess must be called before
            // the pager first asks for items or early fragments get null.
            fragment.setOnSetCitySuccess(onSetCitySuccessListener);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    public void setTabs(@NonNull List<BBSTabBean> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
        // After this the pager calls getItemPosition for each live fragment to decide which ones
        // to rebuild.
        notifyDataSetChanged();
    }

    /**
     * 更新排序方式
     */
    public void setOrder(int order) {
        // Stored first so fragments created after the broadcast also start with the new order.
        this.order = order;
        //广播通知新的排序方式
        Intent intent = new Intent("com.evnotra.ivfassist.ui.bbs.BBSSingleTabFragment.OrderBrocast");
        intent.putExtra("order", order);
        // Reaches only receivers registered with the local broadcast manager under this exact
        // action string.
        LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //同城tab返回POSITION_NONE，notifyDataSetChanged后会被重新创建
        if (object instanceof BBSSingleTabFragment) {
            BBSSingleTabFragment fragment = (BBSSingleTabFragment) object;
            // Same-city fragments are discarded and rebuilt through getItem; all other fragments,
            // and the more tab, keep their current position.
            return fragment.isSameCityTab() ? POSITION_NONE : POSITION_UNCHANGED;
        }
        return POSITION_UNCHANGED;
    }

    public void setOnSetCitySuccess(BBSSingleTabFragment.OnSetCitySuccess onSetCitySuccessListener) {
        this.onSetCitySuccessListener = onSetCitySuccessListener;
    }

    public BBSTabBean getTab(int position) {
        return tabs.get(position);
    }

}
