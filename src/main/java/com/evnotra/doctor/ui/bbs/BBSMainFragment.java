/*
 * Builds the BBS home screen: a header holding optional config-driven entries and a tab strip tied
 * to a view pager whose pages come from BBSTabPagerAdapter. onViewCreated wires the header, the
 * tab analytics and the adapter, then calls loadBBSData, which reads tabs cached in AppPrefs and
 * goes to the network only when that cache is empty or a city change forces a refresh. Both the
 * local city-changed broadcast and the adapter's city callback call loadBBSData(true), and
 * onDestroy unregisters that receiver. The sort button opens a bottom dialog whose choice becomes
 * an order code of 0, 1 or 2 that is pushed into the adapter.
 */
package com.evnotra.doctor.ui.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BBSTabBean;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.bbs.search.CommunitySearchActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.EntryView;
import com.evnotra.doctor.widget.dialog.BottomListDialogFragment;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

public class BBSMainFragment extends SimpleBaseFragment {

    @BindView(R.id.vp_1) ViewPager vp1;
    @BindView(R.id.ll_header) LinearLayout llHeader;
    TabLayout tabLayout;
    @BindView(R.id.btn_send_post) ImageButton btnSendPost;
    private BBSTabPagerAdapter mainAdapter;

    /**
     * Opens this fragment inside CommonActivity, which is handed the fragment class under the
     * "clas" extra; a non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("clas", BBSMainFragment.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupHeaderEntry();

        // tabLayout is looked up inside the header rather than bound, and it must be assigned
        // before doUmengTabStatistic adds its listener to it.
        tabLayout = llHeader.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(vp1);

        doUmengTabStatistic();

        // The adapter is given the send-post button, and its city-set callback refetches tabs from
        // the network (true) so the pages follow the new city.
        mainAdapter = new BBSTabPagerAdapter(getChildFragmentManager(), btnSendPost);
        mainAdapter.setOnSetCitySuccess(() -> loadBBSData(true));
        vp1.setAdapter(mainAdapter);
        vp1.setOffscreenPageLimit(1);

        // The first load passes false, so the network is used only if no tabs are cached yet.
        loadBBSData(false);

        checkAccessTokenExpire();
        // Registered with the view's context; onDestroy can unregister it only if getContext() is
        // still non-null at that point.
        registerCityChangedReceiver(view.getContext());

        // The sort control lives in the header, and doClickSort keeps the last chosen label on
        // this view's tag.
        llHeader.findViewById(R.id.ib_show).setOnClickListener(this::doClickSort);
    }

    /**
     * Parses the app config JSON from AppPrefs; a non-empty doctorapp list shows the header and
     * fills the entry view, while a null config or an empty list hides only the entry view.
     */
    private void setupHeaderEntry() {
        EntryView evEntry = llHeader.findViewById(R.id.ev_1);
        evEntry.setInBBSFragment(true);
        Config config = new Gson().fromJson(AppPrefs.getConfig(), Config.class);
        List<Config.EntryBean> doctorapp = config != null ? config.getOther_entry().getDoctorapp() : null;
        if (doctorapp != null && doctorapp.size() > 0) {
            llHeader.setVisibility(View.VISIBLE);
            evEntry.setEntrys(doctorapp);
        } else {
            evEntry.setVisibility(View.GONE);
        }
    }

    /**
     * The token check's result is not used here; any error is handed to ErrorObserver.
     */
    private void checkAccessTokenExpire() {
        DoctorApi.checkAccessToken2(getContext())
                .subscribe(new ErrorObserver<>());
    }

    /**
     * Example: with 5 cached tabs and bbszoneToKnown false, the cached list is replayed through
     * Observable.just and no request is made; with true, fetchBbsTabs runs regardless. A non-empty
     * result is written back to AppPrefs so a later cold load can skip the network, and an empty
     * result still goes to setTabs but is not cached.
     */
    private void loadBBSData(boolean bbszoneToKnown) {
        ErrorHandlingObserver<List<BBSTabBean>> observer = new ErrorHandlingObserver<List<BBSTabBean>>() {
            @Override
            public void onNext(List<BBSTabBean> tabs) {
                BBSMainFragment.this.mainAdapter.setTabs(tabs);
                if (!tabs.isEmpty()) {
                    AppPrefs.saveBBSTabs(tabs);
                }
            }
        };
        AppPrefs.getBBSTabs()
                .flatMap((Function<List<BBSTabBean>, ObservableSource<List<BBSTabBean>>>) tabs -> {
                    if (tabs.isEmpty() || bbszoneToKnown) {
                        return DoctorApi.fetchBbsTabs(getContext());
                    } else {
                        return Observable.just(tabs);
                    }
                })
                .subscribe(observer);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.f_bbs_home;
    }

    /**
     * Each city-changed broadcast refetches the tabs from the network instead of using the cache.
     */
    public class CityChangedBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBBSData(true);
        }
    }

    /**
     * Kept so a repeat registration can drop the old receiver first and so onDestroy can
     * unregister it.
     */
    private CityChangedBrocastReceiver cityChangedBrocastReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(cityChangedBrocastReceiver);
        }
    }

    private void setCurrentBBSTab(int tabId, boolean smoothScroll) {
        // A negative tabId leaves the pager on its current page.
        if (tabId >= 0) {
            vp1.setCurrentItem(tabId, smoothScroll);
        }
    }

    /**
     * 动态排序
     */
    public void doClickSort(View view) {
        // The current page's tab decides whether sorting applies; on the "more" tab a toast is
        // shown and no dialog opens.
        BBSTabBean tab = mainAdapter.getTab(vp1.getCurrentItem());
        if (tab != null && tab.isMoreTab()) {
            ToastUtil.showToast("当前页面无需排序");
            return;
        }
        // The view's tag holds the last picked label, defaulting to "最新发表", and is passed to the
        // dialog as the current choice.
        String tag = view.getTag() == null ? "最新发表" : view.getTag().toString();
        BottomListDialogFragment.showBottomListDialog(getChildFragmentManager(), "",
                Arrays.asList("最新发表", "最新回复", "最热门帖"), tag, 1, (dialog, view1, item, pos) -> {
                    view.setTag(item);
                    AnalyticsEvents.logDiscoverPage(item);
                    // nullToEmpty keeps a null item from throwing in the switch; "最热门帖" maps to
                    // order 2, "最新回复" to 1, and "最新发表" or any unrecognised label to 0.
                    switch (HighlightUtil.nullToEmpty(item)) {
                        case "最热门帖":
                            mainAdapter.setOrder(2);
                            break;
                        case "最新回复":
                            mainAdapter.setOrder(1);
                            break;
                        case "最新发表":
                        default:
                            mainAdapter.setOrder(0);
                            break;
                    }
                });
    }

    @OnClick(R.id.tv_search_box)
    public void onSearchViewClick(View view) {
        CommunitySearchActivity.launch(view.getContext(), null);
    }

    @OnClick(R.id.btn_send_post)
    public void doClickSendPost(View view) {
        AnalyticsEvents.logCommunity("发帖");
        SendPostActivity.launch(view.getContext());
    }

    /* 广播方式，通知城市改变 */
    private void registerCityChangedReceiver(Context context) {
        // An earlier receiver is unregistered first so repeated calls never leave two receivers on
        // the same action.
        if (cityChangedBrocastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(cityChangedBrocastReceiver);
        }
        cityChangedBrocastReceiver = new CityChangedBrocastReceiver();
        //定义接收广播的意图过滤
        IntentFilter intentFilter = new IntentFilter("com.evnotra.ivfassist" + ".ui.bbs.CityChangedBrocastReceiver");
        //注册广播
        LocalBroadcastManager.getInstance(context).registerReceiver(cityChangedBrocastReceiver, intentFilter);
    }

    /**
     * Logs each newly selected tab by its 1-based position, so the third tab is logged as "第3个标签",
     * except a tab whose text is "更多", which is logged under that text; reselecting a tab logs
     * nothing.
     */
    private void doUmengTabStatistic() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String str = "第" + (tabLayout.getSelectedTabPosition() + 1) + "个标签";
                if (tab.getText() != null && "更多".equals(tab.getText().toString())) {
                    str = "更多";
                }
                AnalyticsEvents.logDiscoverTab(str);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
