/*
 * Activity base that wraps every layout set by resource id in a ToolBarHelper container. The
 * screen gets the toolbar layout from getToolBarId above its content, and a navigation click
 * closes the activity.
 */
package com.evnotra.doctor.ui.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.R;

/**
 * 简单的ToolBar
 *
 * 长按直接查看layout: {@link R.layout#toolbar}
 *
 */
public abstract class SimpleToolBarActivity extends SimpleBaseActivity {

    protected Toolbar toolbar;
    @Nullable
    protected TextView tvRight;
    public ToolBarHelper toolBarHelper;

    @Override
    public void setContentView(int layoutResID) {
      //通过ToolBarHelper来设置contentView，之后便可以通过toolBarHelper来对toolbar进行操作了。
        toolBarHelper = new ToolBarHelper(this, layoutResID, LayoutInflater.from(this), null, getToolBarId());
        toolbar = toolBarHelper.getToolbar();
        tvRight = toolBarHelper.getRightTextView();
        // Calls the View overload, not this one, so there is no recursion.
        setContentView(toolBarHelper.getContainer());
        onCreateCustomToolBar(toolbar);
    }

    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setNavigationOnClickListener(v -> {
            // Once ToolBarHelper.hideToolbar has hidden the toolbar's parent, navigation clicks no
            // longer finish the activity.
            if(((ViewGroup)toolbar.getParent()).getVisibility()== View.VISIBLE){
                finish();
            }
        });
    }

    public int getToolBarId() {
        return R.layout.toolbar;
    }
}
