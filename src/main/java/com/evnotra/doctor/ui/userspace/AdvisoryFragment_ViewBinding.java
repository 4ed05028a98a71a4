/*
 * Binds AdvisoryFragment's list, message text and empty-state view from the inflated layout, and
 * clears them again. The constructor looks up each id through the Butter Knife helpers, which
 * throw when a view is missing or of the wrong type. unbind nulls the same fields.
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

public class AdvisoryFragment_ViewBinding implements Unbinder {
	private AdvisoryFragment target;

	@UiThread
	public AdvisoryFragment_ViewBinding(AdvisoryFragment target, View source) {
		this.target = target;

		target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv_1, "field 'lrv1'", LRecyclerView.class);
		target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
		target.llEmpty = Utils.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
	}

	@Override
	@CallSuper
	public void unbind() {
		AdvisoryFragment target = this.target;
		// A second unbind throws, since the first call already dropped the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.lrv1 = null;
		target.tvMsg = null;
		target.llEmpty = null;
	}
}
