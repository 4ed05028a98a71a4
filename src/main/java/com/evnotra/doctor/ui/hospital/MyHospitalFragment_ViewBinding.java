/*
 * Binds MyHospitalFragment's tab bar and pager fields to the views in its layout. unbind nulls
 * both fields and drops the target, and a second unbind throws.
 */
package com.evnotra.doctor.ui.hospital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;

public class MyHospitalFragment_ViewBinding implements Unbinder {
	private MyHospitalFragment target;

	@UiThread
	public MyHospitalFragment_ViewBinding(MyHospitalFragment target, View source) {
		this.target = target;

		// Both views are required, so a missing id or wrong type throws here instead of leaving
		// the field null.
		target.tlHospital = Utils.findRequiredViewAsType(source, R.id.tl_hospital, "field 'tlHospital'", TabLayout.class);
		target.vpHospital = Utils.findRequiredViewAsType(source, R.id.vp_hospital, "field 'vpHospital'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MyHospitalFragment target = this.target;
		// A null target means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tlHospital = null;
		target.vpHospital = null;
	}
}
