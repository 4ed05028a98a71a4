/*
 * Hosts the hospital screen: a TabLayout over a ViewPager whose pages come from
 * HospitalPagerAdapter. The tabs and pages are linked so that swiping moves the tab and tapping a
 * tab moves the page. An extra tab listener reports the title of each selected tab to analytics.
 */
package com.evnotra.doctor.ui.hospital;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.util.AnalyticsEvents;

/**
 * Describe:我的医院fragment
 */

public class MyHospitalFragment extends SimpleBaseFragment {
    @BindView(R.id.tl_hospital)
    TabLayout tlHospital;
    @BindView(R.id.vp_hospital)
    ViewPager vpHospital;

    @Override
    protected int getLayoutResource() {
        return R.layout.f_hospital;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPager();
    }

    private void initViewPager() {
        // The pages live inside this fragment, so they are managed by its child fragment manager
        // instead of the activity's manager.
        HospitalPagerAdapter adapter = new HospitalPagerAdapter(getChildFragmentManager());
        vpHospital.setAdapter(adapter);
        // The analytics listener is added before setupWithViewPager, which creates the tabs and
        // takes their text from the adapter's getPageTitle.
        doUmengStatistic();
        tlHospital.setupWithViewPager(vpHospital, true);
        vpHospital.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlHospital));
        tlHospital.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpHospital));


    }

    /**
     * 友盟统计
     */
    private void doUmengStatistic() {
        // Logs the selected tab's text, which is the page title, and skips tabs with null text.
        // Unselect and reselect events are ignored.
        tlHospital.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final CharSequence text = tab.getText();
                if (text != null) {
                    AnalyticsEvents.logHospital(text.toString());
                }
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
