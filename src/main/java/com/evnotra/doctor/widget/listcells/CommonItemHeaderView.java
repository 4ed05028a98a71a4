/*
 * A list-cell header view that shows an avatar, name, stage text, a marker icon, a row of colored
 * tags and a right-hand text. Both constructors inflate l_common_item_header into this
 * RelativeLayout and bind the child views, so the setters work only after construction. Callers
 * then fill the view through the setters, and setTags rebuilds the tag row from Tagable items on
 * each call.
 */
package com.evnotra.doctor.widget.listcells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 常用头部，包括 图标 名字 右上角文字
 */
public class CommonItemHeaderView extends RelativeLayout {
    @BindView(R.id.civ_head) CircleImageView civHead;
    @BindView(R.id.iv_lz) ImageView ivLz;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_stage) TextView tvStage;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.ll_tags) LinearLayout llTags;

    public CommonItemHeaderView(Context context) {
        super(context);
        init(context);
    }

    public CommonItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // and the bind must follow because the annotated fields stay null until it runs.
        inflate(context, R.layout.l_common_item_header, this);
        ButterKnife.bind(this);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setStage(String stage) {
        tvStage.setText(stage);
    }

    public void setAvater(String url) {
        Glide.with(getContext()).load(url).into(civHead);
    }

    public void setisLouZhu(boolean isLouzhu) {
        // INVISIBLE rather than GONE keeps the icon's space, so the neighbouring views do not
        // shift between rows.
        ivLz.setVisibility(isLouzhu ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTags(@Nullable List<? extends Tagable> list) {
        // Clearing first means repeated calls, as on a reused cell, replace the old tags instead
        // of adding to them; a null list leaves the row empty.
        llTags.removeAllViews();
        if (list != null) {
            for (Tagable tagable : list) {
                View tagView = getTagView(tagable.getName(), tagable.getBgColor());
                llTags.addView(tagView);
            }
        }
    }

    private View getTagView(String name, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        // For example, 2dp becomes the padding unit, so each tag gets 4dp of horizontal padding
        // and a 2dp corner radius on its rounded background in the tag color.
        int padding = DensityUtil.dip2px(2);
        textView.setPadding(padding * 2, 0, padding * 2, 0);

        PaintDrawable drawable = new PaintDrawable(color);
        drawable.setCornerRadius(padding);
        ViewCompat.setBackground(textView, drawable);

        textView.setText(name);
        return textView;
    }

    public void setRightTxt(String text) {
        // Defaults to 12 size, grey #999999 and no click listener.
        setRightTxt(text, 12, Color.parseColor("#999999"), null);
    }

    public void setRightTxt(String text, int textSize, int textColor, @Nullable OnClickListener listener) {
        tvRight.setTextColor(textColor);
        tvRight.setTextSize(textSize);
        tvRight.setText(text);
        // A null listener leaves any earlier listener in place instead of removing it.
        if (listener != null) {
            tvRight.setOnClickListener(listener);
        }
    }

    public void setOnAvaterClickListener(OnClickListener listener) {
        // As with the right text, passing null does not clear an existing avatar listener.
        if (listener != null) {
            civHead.setOnClickListener(listener);
        }
    }

    public interface Tagable {
        String getName();

        int getBgColor();
    }

    public TextView getTvStage() {
        return tvStage;
    }

    public LinearLayout getLlTags() {
        return llTags;
    }
}
