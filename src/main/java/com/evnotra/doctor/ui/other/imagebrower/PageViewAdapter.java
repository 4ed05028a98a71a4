/*
 * PagerAdapter over a fixed array of prebuilt page views. Each view is its own page key:
 * instantiateItem adds the view at a position to the container, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package com.evnotra.doctor.ui.other.imagebrower;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class PageViewAdapter extends PagerAdapter {

    private View[] views;

    public PageViewAdapter(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count equals the array length, which never changes after construction.
        return views.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view object is reused for its position. destroyItem must remove it first, since
        // a view can have only one parent.
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views[position]);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity check, which works because instantiateItem returns the page view itself.
        return view == o;
    }
}
