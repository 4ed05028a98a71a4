/*
 * Shows the user's posts, replies and likes as three swipeable pages under a tab bar. launch opens
 * CommonActivity with the tab index and this fragment's class as extras. On view creation the
 * pager gets its adapter, tabs and pages are linked in both directions, and the tab index from the
 * host intent selects the first page.
 */
package com.evnotra.doctor.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.other.CommonActivity;

public class MyPostReplysListFragment extends SimpleBaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.f_my_post_reply;
    }

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_1)
    ViewPager vp1;

    /**
     * Intent extra key for the starting page index; the TAB_ values below double as page
     * positions.
     */
    private static final String KEY_TAB = "key_tab";
    public static final int TAB_POST = 0;
    public static final int TAB_REPLY = 1;
    public static final int TAB_LIKE = 2;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts, which Android requires for starting
     * an activity.
     */
    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(KEY_TAB, tab);
        // The fragment class goes under the key "clas" so CommonActivity receives it with the tab
        // index.
        intent.putExtra("clas", MyPostReplysListFragment.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();

        // Without a host activity or the extra, the first page, posts, is used.
        int tab = getActivity() != null ? getActivity().getIntent().getIntExtra(KEY_TAB, TAB_POST) : TAB_POST;
        // This must follow initUI, because the pager needs its adapter before a page can be
        // selected.
        vp1.setCurrentItem(tab);
    }

    private void initUI() {
        vp1.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Tab taps move the pager, and the next line makes swipes move the selected tab, keeping
        // both in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp1));
        vp1.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        ((Activity) view.getContext()).finish();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Array index equals page position, and each value picks the fragment built for that
         * position.
         */
        private final int[] pageTypes = new int[]{ // 0：发帖；1：回复
                TAB_POST,
                TAB_REPLY,
                TAB_LIKE
        };

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (pageTypes[position]) {
                case TAB_REPLY:
                    return new ReplyFragment();
                case TAB_LIKE:
                    return new LikeFragment();
                case TAB_POST:
                // Unknown values fall back to the posts page, as does TAB_POST itself.
                default:
                    return new PublishFragment();
            }
        }

        @Override
        public int getCount() {
            // Three pages, one for each entry in pageTypes.
            return pageTypes.length;
        }

    }
}
