/*
 * Binds ReplyFragment's list view from the layout id lrv1 and clears it on unbind. The Butter
 * Knife lookup throws if that view is missing or is not an LRecyclerView.
 */
package com.evnotra.doctor.ui.userspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class ReplyFragment_ViewBinding implements Unbinder {
	private ReplyFragment target;

	@UiThread
	public ReplyFragment_ViewBinding(ReplyFragment target, View source) {
		this.target = target;

		target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ReplyFragment target = this.target;
		// Unbinding twice throws, since the first call already dropped the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.lrv1 = null;
	}
}
