/*
 * Lays out config entries, each an icon and title, in a row that scrolls sideways, and hides the
 * view when there are none. init puts an AdapterLinearLayout inside the scroll view and feeds it
 * an EntryAdapter. setItemCountInOneScreen sets each item's minimum width so that about that many
 * fit across the screen, 4 by default. A click opens the entry's url, and when
 * setInBBSFragment(true) was called it logs an analytics event first.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.ui.base.AbsListAdapter;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.CompoundDrawableTarget;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.AdapterLinearLayout;

import java.util.List;

/**
 * Info: 可以横向滑动的滚动布局
 */
public class EntryView extends HorizontalScrollView {

    private static final int DEFAULT_ITEM_COUNT_PERSCREEN = 4;
    /**
     * In dp, for each side of the row; the two sides together are the 30 dp subtracted in
     * setItemCountperScreen.
     */
    private static final int DEFAULT_PADDING_LEFT_RIGHT = 15;

    private EntryAdapter adapter;
    private boolean isInBBSFragment = false;

    public EntryView(Context context) {
        super(context);
        init(context, null);
    }

    public EntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // fillViewport stretches the inner row to the full width when the items are narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        AdapterLinearLayout linearLayout = new AdapterLinearLayout(context);
        addView(linearLayout);

        int padding = DensityUtil.dip2px(DEFAULT_PADDING_LEFT_RIGHT);
        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.setGravity(Gravity.BOTTOM);
        adapter = new EntryAdapter(context);
        linearLayout.setAdapter(adapter);

        setItemCountInOneScreen(DEFAULT_ITEM_COUNT_PERSCREEN);
    }

    /**
     * Null or empty input only hides the view; the adapter keeps its old entries.
     */
    public void setEntrys(@Nullable List<Config.EntryBean> entrys) {
        if (entrys == null || entrys.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        adapter.addData(entrys, true);
        setVisibility(VISIBLE);
    }

    public void setInBBSFragment(boolean inBBSFragment) {
        isInBBSFragment = inBBSFragment;
    }

    public void setItemCountInOneScreen(int count) {
        adapter.setItemCountperScreen(count);
    }

    class EntryAdapter extends AbsListAdapter<Config.EntryBean> {

        private int itemMiniWidth = 0;

        EntryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Config.EntryBean item = (Config.EntryBean) getItem(position);

            // Title, icon, minimum width and click listener are set only when a view is newly
            // inflated; a passed-in convertView is returned unchanged.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.l_entry_view_item, parent, false);

                if (itemMiniWidth > 0) {
                    convertView.setMinimumWidth(itemMiniWidth);
                }

                TextView v = (TextView) convertView;
                v.setText(item.getTitle());
                GlideHelper.with(convertView)
                        .load(item.getIcon())
                        .dontAnimate()
                        .into(new CompoundDrawableTarget(v, 1, 45, 45));

                convertView.setOnClickListener(v1 -> {
                    if (isInBBSFragment) {
                        // The label is "入口" plus the 1-based position, e.g. position 0 logs "入口1".
                        AnalyticsEvents.logDiscoverConfig("入口" + (position + 1));
                    }
                    CommonActivity.openUrl(context, item.getUrl());
                });
            }

            return convertView;
        }

        void setItemCountperScreen(int count) {
            // Example: a 1080 px screen at density 3 with 4 per screen gives (1080 − 90) / 4 = 247
            // px. Only views inflated afterwards get the new width.
            itemMiniWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(30)) / (count * 1.0f));
            notifyDataSetChanged();
        }
    }
}
