/*
 * Supplies the three pages of the hospital screen's pager: a communication page, an introduction
 * page and a service page, each paired with a tab title. The ViewPager asks getCount for the page
 * total, then calls getItem for each position it shows and getPageTitle for the matching tab text,
 * so positions 0 to 2 must mean the same page in both switches.
 */
package com.evnotra.doctor.ui.hospital;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evnotra.doctor.ui.base.SimpleBaseFragment;

/**
 * Describe:我的医院页面的ViewPager适配器
 */

public class HospitalPagerAdapter extends FragmentPagerAdapter{

    public HospitalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * Builds a new page for positions 0, 1 and 2; any other position leaves the result null, which
     * getCount keeps from being asked for.
     */
    private Fragment createFragment(int position) {
        SimpleBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new CommunicationFragment();
                break;
            case 1:
                fragment = new IntroductionFragment();
                break;
            case 2:
                fragment = new ServiceFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * The body is empty and super is not called, so the adapter does nothing when the pager
     * releases a page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * Titles follow the same position order as createFragment, and an unknown position gives an
     * empty string.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "交流";
                break;
            case 1:
                title = "介绍";
                break;
            case 2:
                title = "服务";
                break;
        }
        return title;
    }
}
