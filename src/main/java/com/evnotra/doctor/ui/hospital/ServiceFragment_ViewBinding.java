/*
 * Binds ServiceFragment's annotated view fields to the views in its inflated layout. The
 * constructor looks up each view by id and assigns it directly. unbind nulls every field and the
 * target, and throws if it is called again.
 */
package com.evnotra.doctor.ui.hospital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.WrapContentListView;

public class ServiceFragment_ViewBinding implements Unbinder {
	private ServiceFragment target;

	@UiThread
	public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
		this.target = target;

		// Each lookup is required, so a missing id or wrong view type throws at bind time. The
		// text names the field in that error.
		target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
		target.llDoctorConsult = Utils.findRequiredViewAsType(source, R.id.ll_doctor_consult, "field 'llDoctorConsult'", LinearLayout.class);
		// viewSpace is declared as a plain View, so it is looked up without the type check that
		// the other fields get.
		target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
		target.lvDoctorConsult = Utils.findRequiredViewAsType(source, R.id.lv_doctor_consult, "field 'lvDoctorConsult'", WrapContentListView.class);
		target.llHospitalService = Utils.findRequiredViewAsType(source, R.id.ll_hospital_service, "field 'llHospitalService'", LinearLayout.class);
		target.lvHospitalService = Utils.findRequiredViewAsType(source, R.id.lv_hospital_service, "field 'lvHospitalService'", WrapContentListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ServiceFragment target = this.target;
		// A null target shows that the bindings were already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.flRoot = null;
		target.llDoctorConsult = null;
		target.viewSpace = null;
		target.lvDoctorConsult = null;
		target.llHospitalService = null;
		target.lvHospitalService = null;
	}
}
