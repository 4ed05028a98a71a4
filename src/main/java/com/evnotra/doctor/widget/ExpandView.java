/*
 * Shows text collapsed to four lines with a "展开全文"/"收起" toggle that is hidden when the text fits.
 * The line count is known only after layout, so init and setText read it in posted runnables to
 * decide whether collapsing applies. setText then caps the text at four lines. A click anywhere on
 * the view switches between that cap and no limit.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;

public class ExpandView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;  // 默认折叠状态的行数
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.tv_more) TextView tvMore;
    /**
     * Set by the posted line-count checks; while false, clicks do nothing.
     */
    private boolean needCollapse = true;  // 是否需要折叠
    private boolean mCollapsed = true;  // 折叠 or 展开
    private int expandHeight;
    private int collHeight;

    public ExpandView(Context context) {
        super(context);
        init(context);
    }


    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_expand_view, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
        setOnClickListener(this);
        tvMore.setText(mCollapsed ? "展开全文" : "收起");

        tvContent.post(() -> {
            // Runs after the first layout, which covers text set in the layout file.
            if (tvContent.getLineCount() <= MAX_COLLAPSED_LINES) {
                needCollapse = false;
                tvMore.setVisibility(GONE);
            } else {
                needCollapse = true;
                tvMore.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (needCollapse) {
            // 直接修改需要保存的标志
            mCollapsed = !mCollapsed;
            // 修改文字
            tvMore.setText(mCollapsed ? "展开全文" : "收起");
            // 重新设置ellipsize和Maxlines属性
            tvContent.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
            // The ellipsis at the end marks text cut off by the four-line cap.
            tvContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
    }

    public void setText(String text) {
        tvContent.setText(text);
        tvContent.post(() -> {
            // Read before the four-line cap is set again, so it is the height of the text as laid
            // out now; collHeight is read one post later, after the cap applies.
            expandHeight = tvContent.getHeight();
            if (tvContent.getLineCount() <= MAX_COLLAPSED_LINES) {
                needCollapse = false;
                tvMore.setVisibility(GONE);
            } else {
                needCollapse = true;
                tvMore.setVisibility(VISIBLE);
            }
            // Every setText starts collapsed, even if the view was expanded before.
            tvContent.setMaxLines(MAX_COLLAPSED_LINES);
            mCollapsed = true;
            tvMore.setText("展开全文");
            tvContent.post(() -> {
                collHeight = tvContent.getHeight();
            });
        });
    }
}
