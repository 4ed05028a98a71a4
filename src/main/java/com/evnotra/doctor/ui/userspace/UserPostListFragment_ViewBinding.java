/*
 * Binds UserPostListFragment's list, message text and empty-state view from the inflated layout,
 * and clears them again. Each lookup goes through the Butter Knife helpers, which throw when the
 * id is missing or the view has the wrong type. unbind nulls the same three fields.
 */
package com.evnotra.doctor.ui.userspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class UserPostListFragment_ViewBinding implements Unbinder {
	private UserPostListFragment target;

	@UiThread
	public UserPostListFragment_ViewBinding(UserPostListFragment target, View source) {
		this.target = target;

		target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv_1, "field 'lrv1'", LRecyclerView.class);
		target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
		target.llEmpty = Utils.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
	}

	@Override
	@CallSuper
	public void unbind() {
		UserPostListFragment target = this.target;
		// A second unbind throws, because the first call already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.lrv1 = null;
		target.tvMsg = null;
		target.llEmpty = null;
	}
}
