/*
 * Draws one dot per real page and listens to the ViewPager it is attached to.
 * setViewPagerAndRealCount must be called before any dots appear, because realCount stays 0 until
 * then and onDraw returns early. onMeasure sizes the view from realCount and the density-scaled
 * radius, and onPageSelected maps each pager position to a dot index and redraws.
 */
package com.evnotra.lib.utilandview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for a looping ViewPager: realCount dots, the pager position taken modulo realCount.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager pager;
    private int realCount;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp, so each dot is 6dp wide with 6dp gaps, and the dot centres sit four
        // radii apart.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPagerAndRealCount(ViewPager viewPager, int realCount) {
        // Detaching from a previous pager stops it from still moving the dots after a switch.
        if (pager != null) pager.removeOnPageChangeListener(this);
        pager = viewPager;
        this.realCount = realCount;
        pager.addOnPageChangeListener(this);
        // The modulo folds the looping pager's large positions back into 0..realCount-1; a count
        // of 0 or less avoids dividing by zero.
        current = realCount > 0 ? pager.getCurrentItem() % realCount : 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is realCount dots plus realCount-1 gaps, each two radii wide: 3 dots at a 6px
        // radius give 36 + 24 = 60px, plus padding.
        int w = (int) (getPaddingLeft() + getPaddingRight() + realCount * radius * 2 + Math.max(0, realCount - 1) * radius * 2);
        int h = (int) (getPaddingTop() + getPaddingBottom() + radius * 2) + 1;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (realCount <= 0) return;
        float total = realCount * radius * 2 + (realCount - 1) * radius * 2;
        // x is the first centre: the row is centred in the full width, padding ignored, then
        // shifted right by one radius.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < realCount; i++) {
            // The selected dot is opaque white and the others are translucent white.
            fill.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x + i * radius * 4, y, radius, fill);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = realCount > 0 ? position % realCount : 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
