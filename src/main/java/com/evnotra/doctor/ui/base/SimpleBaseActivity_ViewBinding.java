/*
 * Binds SimpleBaseActivity's optional back button. If btn_back exists in the given view tree, its
 * clicks pass through ButterKnife's debouncing listener to onBackClick, and unbind detaches the
 * listener again.
 */
package com.evnotra.doctor.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.evnotra.doctor.R;

public class SimpleBaseActivity_ViewBinding implements Unbinder {
	private SimpleBaseActivity target;

	private View btnBack;

	@UiThread
	public SimpleBaseActivity_ViewBinding(final SimpleBaseActivity target, View source) {
		this.target = target;

		View view = source.findViewById(R.id.btn_back);
		// A missing btn_back is not an error; btnBack stays null and unbind skips it.
		if (view != null) {
			btnBack = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onBackClick();
				}
			});
		}
	}

	@CallSuper
	@Override
	public void unbind() {
		SimpleBaseActivity target = this.target;
		// A second unbind throws, because target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		if (btnBack != null) {
			btnBack.setOnClickListener(null);
			btnBack = null;
		}
	}
}
