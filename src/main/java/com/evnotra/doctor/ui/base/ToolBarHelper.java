/*
 * Builds a full-size FrameLayout holding a toolbar layout with the screen's content added after
 * it, then places the content below the toolbar or over it depending on the theme. The constructor
 * order matters: the container must exist before the toolbar is inflated into it, and the content
 * is added last. setOverlayMode and hideToolbar later switch placement by changing the content's
 * top margin and the visibility of the side views.
 */
package com.evnotra.doctor.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnotra.doctor.R;

/**
 * 长按直接查看layout: {@link com.evnotra.doctor.R.layout#toolbar}
 *
 */
public class ToolBarHelper {

    private View contentView;
    private Context context;
    private int layoutId;
    private Toolbar toolbar;

    private FrameLayout.LayoutParams contentParams;
    private LayoutInflater inflater;
    private FrameLayout container;
    private ViewGroup parent;
    private int actionBarHeight;
    private View leftView;//左边小箭头
    private View bottomLine;//底线
    private TextView tvRight;
    private boolean overlayMode;
    /**
     * inflateContent reads index 0 as the overlay flag and index 1 as the bar height, so this
     * order must stay.
     */
    private static int[] toolbarAttrs = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    ToolBarHelper(Context context, int layoutId, LayoutInflater inflater, ViewGroup parent, int toolBarResId) {
        this.context = context;
        this.inflater = inflater;
        this.parent = parent;
        // The field holds the toolbar layout for initViews; the parameter layoutId, which shadows
        // it here, is the content layout passed to inflateContent.
        this.layoutId = toolBarResId;

        //1：创建视图，并添加到FrameLayout中
        createContainer();
        //2：初始化ToolBar，左边小箭头，底线，右边tv
        initViews();
        //3：判断使用是否使用ToolBar。不使用则底边高度为0
        inflateContent(layoutId);
    }

    public void hideToolbar() {
        ((ViewGroup) toolbar.getParent()).setVisibility(View.GONE);
        setOverlayMode(true);
        toolbar.setNavigationOnClickListener(null);
    }

    private void createContainer() {
        container = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
    }

    private void initViews() {
        // With a root given, inflate attaches the views to container and returns container, so the
        // lookups below search the whole container.
        View baseView = inflater.inflate(layoutId, container);
        toolbar = baseView.findViewById(R.id.toolbar);
        tvRight = baseView.findViewById(R.id.tv_right);
        leftView = baseView.findViewById(R.id.v_left);
        bottomLine = baseView.findViewById(R.id.v_bottom_line);
        leftView.setVisibility(overlayMode ? View.GONE : View.VISIBLE);
        tintNavigationIcon(0xFF5E7EFF);//箭头颜色
    }

    public void tintNavigationIcon(int color) {
        Drawable upArrow = toolbar.getNavigationIcon();
        if (upArrow != null) {
            upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 获取父层获取值，根据是activity主题来，设置toolbar布局高起始位置
     */
    @SuppressLint("ResourceType")
    private void inflateContent(int layoutId) {
        contentView = inflater.inflate(layoutId, parent, false);
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        TypedArray a = context.getTheme().obtainStyledAttributes(toolbarAttrs);
        overlayMode = a.getBoolean(0, false);
        // Falls back to the support library's default bar height when the theme sets no
        // actionBarSize.
        actionBarHeight = (int) a.getDimension(1, (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        a.recycle();
        if (!overlayMode) {
            // For example, a bar height of 168 pixels gives a top margin of 168, so the content
            // starts just below the toolbar.
            contentParams.topMargin = actionBarHeight;
        } else {
            contentParams.topMargin = 0;
        }
        container.addView(contentView, contentParams);
    }

    public void setOverlayMode(boolean overlapContent) {
        overlayMode = overlapContent;
        contentParams.topMargin = overlapContent ? 0 : actionBarHeight;
        // leftView is used without a null check here and in initViews, so the toolbar layout must
        // contain v_left; bottomLine may be absent.
        leftView.setVisibility(overlapContent ? View.GONE : View.VISIBLE);
        if (bottomLine != null)
            bottomLine.setVisibility(overlapContent ? View.GONE : View.VISIBLE);
        contentView.setLayoutParams(contentParams);
        contentView.requestLayout();
        container.requestLayout();
    }

    public FrameLayout getContainer() {
        return container;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    public View findViewById(int id) {
        return container.findViewById(id);
    }
}
