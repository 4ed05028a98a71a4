/*
 * Draws one vote result row: a coloured bar whose width follows the option's share, plus a
 * description and a formatted percentage. The bar's background is a rounded PaintDrawable kept in
 * pd. setBarColor recolours that drawable in place, while setPercent sets the text at once and
 * sizes the bar only after layout.
 */
package com.evnotra.doctor.widget.vote;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import java.text.DecimalFormat;

/**
 * 投票条目
 */
public class VoteBarItemView extends RelativeLayout {

    FrameLayout flBar;
    TextView tvDesc;
    TextView tvPercent;

    private PaintDrawable pd;

    public VoteBarItemView(Context context) {
        super(context);
        init(context);
    }

    public VoteBarItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.l_vote_bar_item, this);

        int height = DensityUtil.dip2px(44f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        flBar = findViewById(R.id.fl_bar);
        tvDesc = findViewById(R.id.tv_desc);
        tvPercent = findViewById(R.id.tv_percent);

        // Starts white; setBarColor later changes this same paint, so no new drawable is created
        // on each bind.
        pd = new PaintDrawable(0xFFFFFFFF);
        pd.setCornerRadius(DensityUtil.dip2px(3));
        pd.setIntrinsicHeight(DensityUtil.dip2px(15));
        pd.setIntrinsicWidth(DensityUtil.dip2px(2));
        ViewCompat.setBackground(flBar, pd);
    }

    public void setBarColor(@ColorInt int color) {
        pd.getPaint().setColor(color);
        flBar.invalidate();
    }

    public void setPercent(final double percent) {
        setPercentTxt(percent);

        // Deferred with post so that getWidth() reflects a laid-out view; if the width is still no
        // more than 82dp, the bar keeps its previous width.
        post(() -> {
            // 条状最长为控件宽度减去 82dp
            int maxBarWidth = getWidth() - DensityUtil.dip2px(82);
            if (maxBarWidth > 0) {
                // Example: getWidth() of 500px with dip2px(82) giving 246 leaves a maximum of 254,
                // so 50% gives a 127px bar; the 2dp floor keeps a 0% bar visible as a sliver.
                int currentBarWidth = Math.max((int) (maxBarWidth * percent), DensityUtil.dip2px(2));
                ViewGroup.LayoutParams layoutParams = flBar.getLayoutParams();
                layoutParams.width = currentBarWidth;
                flBar.setLayoutParams(layoutParams);
            }
        });
    }

    private void setPercentTxt(double percent) {
        String pattern = "0.0%";
        // The percent pattern multiplies by 100 and keeps one decimal, so 0.756 shows as 75.6% and
        // 0 shows as 0.0%.
        DecimalFormat df = new DecimalFormat(pattern);
        String percentTxt = df.format(percent);
        tvPercent.setText(percentTxt);
    }

    public void setDesc(String descStr) {
        // Null or empty text is ignored, which leaves any earlier description in place on a reused
        // row.
        if (!TextUtils.isEmpty(descStr)) {
            tvDesc.setText(descStr);
        }
    }

    public void setPercentColor(int color) {
        tvPercent.setTextColor(color);
    }
}
