/*
 * Supplies the user space pager's fragments and tab headers from an ordered list of tab entries,
 * which starts empty and grows as tabs are added. addDefaultTabs builds the entries and hands them
 * to addTabItems. addTabItems appends them, notifies the pager and rebuilds every tab of the given
 * TabLayout with a custom icon-and-title view. getItem creates a fragment according to the tab
 * type, and getItemId returns that same type. setTabTextSize later resizes the custom titles.
 */
package com.evnotra.doctor.ui.userspace;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;

import java.util.ArrayList;

/**
 * 我的空间 view pager
 */

public class UserSpacePagerAdapter extends FragmentPagerAdapter {

    /**
     * The order here is both the tab order and the pager page order.
     */
    private ArrayList<TabItem> tabItems;
    private int userId;

    UserSpacePagerAdapter(FragmentManager fm, int userId) {
        super(fm);
        this.userId = userId;
        tabItems = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        TabItem tabItem = tabItems.get(position);
        SimpleBaseFragment fragment = null;
        switch (tabItem.type) {
            case TabItem.TYPE_POST:
                fragment = UserPostListFragment.newInstance(userId);
                break;
            case TabItem.TYPE_REPLY:
                fragment = UserReplyListFragment.newInstance(userId);
                break;
            case TabItem.TYPE_ADVISORY:
                fragment = AdvisoryFragment.newInstance(tabItem.doctorId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the tab type rather than the position, FragmentPagerAdapter ties each
        // cached fragment to its tab type.
        return tabItems.get(position).type;
    }

    public void addDefaultTabs(@NonNull TabLayout pagerTabStrip, int doctorId) {
        ArrayList<TabItem> tabItemArrayList = new ArrayList<>();
        // A doctorId of 5 gives three tabs: 咨询, 发表 and 回帖. A doctorId of 0 gives only 发表 and 回帖.
        if (doctorId > 0) {
            tabItemArrayList.add(new TabItem(TabItem.TYPE_ADVISORY, "咨询", R.drawable.ic_personal_icon_advisory, doctorId));
        }
        // Tabs other than the advisory tab carry doctor id 0.
        tabItemArrayList.add(new TabItem(TabItem.TYPE_POST, "发表", R.drawable.ic_more_publish, 0));
        tabItemArrayList.add(new TabItem(TabItem.TYPE_REPLY, "回帖", R.drawable.ic_personal_icon_reply, 0));
        addTabItems(pagerTabStrip, tabItemArrayList);
    }

    public void addTabItems(@NonNull TabLayout pagerTabStrip, ArrayList<TabItem> tabItemList) {
        if (tabItemList != null) {
            // The new entries are appended rather than replacing the old ones, so calling this
            // twice duplicates the tabs.
            tabItems.addAll(tabItemList);
            notifyDataSetChanged();
            populateTabs(pagerTabStrip);
        }
    }

    private void populateTabs(TabLayout tabLayout) {
        int tabCount = tabItems.size();
        // All tabs are removed and rebuilt from the full list, so the strip matches tabItems after
        // every add.
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View customView = View.inflate(tabLayout.getContext(), R.layout.l_more_tab_item, null);
            View redCircle = customView.findViewById(R.id.view_red_circle);
            // The red dot is hidden on every tab.
            redCircle.setVisibility(View.GONE);
            TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
            // The icon is drawn to the left of the title at its intrinsic size.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(tabItems.get(i).iconRes, 0, 0, 0);
            tvTitle.setText(tabItems.get(i).title);
            tab.setCustomView(customView);
            tabLayout.addTab(tab);
        }
    }

    public void setTabTextSize(TabLayout tabLayout, int textSize) {
        int tabCount = tabItems.size();
        // Does nothing when the strip and the list differ in count, for example before any tabs
        // have been populated.
        if (tabLayout.getTabCount() != tabCount) return;
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            View customView = tab.getCustomView();
            if (customView == null) continue;
            TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
            // The single-argument setTextSize uses sp units, and a size of 0 hides the title text.
            tvTitle.setTextSize(textSize);
        }
    }

    private class TabItem {
        public static final int TYPE_POST = 0;
        public static final int TYPE_REPLY = 1;
        public static final int TYPE_ADVISORY = 2;
        /**
         * The type selects the fragment in getItem and also serves as the item id.
         */
        public int type;
        public String title;
        public int iconRes;
        // only set (non-zero) when type is TYPE_ADVISORY
        public int doctorId;

        TabItem(int type, String title, int res, int doctorId) {
            this.type = type;
            this.title = title;
            this.iconRes = res;
            this.doctorId = doctorId;
        }
    }
}
