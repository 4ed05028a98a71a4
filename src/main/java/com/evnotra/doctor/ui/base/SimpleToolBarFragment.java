/*
 * Fragment base whose view is a ToolBarHelper container holding the toolbar layout and the
 * fragment's own layout. ButterKnife is bound to that container, so views from both layouts can be
 * reached.
 */
package com.evnotra.doctor.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnotra.doctor.R;

/**
 * 简单的ToolBar
 * 长按直接查看layout: {@link R.layout#toolbar}
 *
 */
public abstract class SimpleToolBarFragment extends SimpleBaseFragment {

    protected Toolbar toolbar;

    @Nullable
    protected TextView tvRight;
    protected ToolBarHelper toolBarHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the context stored in onAttach, which has already run; container is only the parent
        // for inflating the content.
        toolBarHelper = new ToolBarHelper(context, getLayoutResource(), inflater, container, getToolBarId());
        toolbar = toolBarHelper.getToolbar();
        tvRight = toolBarHelper.getRightTextView();
        FrameLayout contentView = toolBarHelper.getContainer();
        // Runs before binding, so toolbar changes made here are in place first.
        onCreateCustomToolBar();
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    public void onCreateCustomToolBar() {
        toolbar.setContentInsetsRelative( 0, 0);
        toolbar.setNavigationOnClickListener(v -> {
            // The fragment may be detached when the click arrives, so the host is checked first.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    public int getToolBarId() {
        return R.layout.toolbar;
    }
}
