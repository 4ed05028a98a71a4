/*
 * Binds IntroductionFragment's annotated view fields to the views in its inflated layout. The
 * constructor looks up each view by id in the source view, checks it against the field's type and
 * assigns it straight to the fragment's package-visible field. unbind clears every field and the
 * target reference, so the fragment no longer holds its views. The binding can be cleared only
 * once.
 */
package com.evnotra.doctor.ui.hospital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.ExpandView;
import com.evnotra.doctor.widget.WrapContentListView;
import com.evnotra.lib.utilandview.view.roundedimageview.RoundedImageView;

public class IntroductionFragment_ViewBinding implements Unbinder {
	private IntroductionFragment target;

	/**
	 * findRequiredViewAsType throws if the id is not in the layout or the view is not of the given
	 * class, and its text names the field in that message. Every field here is required, so a
	 * layout that lacks any of these ids fails at bind time instead of leaving a null field.
	 */
	@UiThread
	public IntroductionFragment_ViewBinding(IntroductionFragment target, View source) {
		this.target = target;

		target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
		target.rlStrategy = Utils.findRequiredViewAsType(source, R.id.rl_strategy, "field 'rlStrategy'", RelativeLayout.class);
		target.ivStrategyBg = Utils.findRequiredViewAsType(source, R.id.iv_strategy_bg, "field 'ivStrategyBg'", RoundedImageView.class);
		target.tvStrategyTitle = Utils.findRequiredViewAsType(source, R.id.tv_strategy_title, "field 'tvStrategyTitle'", TextView.class);
		target.tvStrategySubtitle = Utils.findRequiredViewAsType(source, R.id.tv_strategy_subtitle, "field 'tvStrategySubtitle'", TextView.class);
		target.llHospitalIntroduce = Utils.findRequiredViewAsType(source, R.id.ll_hospital_introduce, "field 'llHospitalIntroduce'", LinearLayout.class);
		target.evIntro = Utils.findRequiredViewAsType(source, R.id.ev_intro, "field 'evIntro'", ExpandView.class);
		target.llHospitalInfos = Utils.findRequiredViewAsType(source, R.id.ll_hospital_infos, "field 'llHospitalInfos'", LinearLayout.class);
		target.lvHospitalInfos = Utils.findRequiredViewAsType(source, R.id.lv_hospital_infos, "field 'lvHospitalInfos'", WrapContentListView.class);
		target.llHospitalAddress = Utils.findRequiredViewAsType(source, R.id.ll_hospital_address, "field 'llHospitalAddress'", LinearLayout.class);
		target.lvHospitalAddress = Utils.findRequiredViewAsType(source, R.id.lv_hospital_address, "field 'lvHospitalAddress'", WrapContentListView.class);
		target.llHospitalTeam = Utils.findRequiredViewAsType(source, R.id.ll_hospital_team, "field 'llHospitalTeam'", LinearLayout.class);
		target.rcvHospitalTeam = Utils.findRequiredViewAsType(source, R.id.rcv_hospital_team, "field 'rcvHospitalTeam'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		IntroductionFragment target = this.target;
		// target serves as the "still bound" flag. A second call finds it null and throws instead
		// of quietly doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are nulled, so the binding stops pointing at
		// the fragment even while it clears the views.
		this.target = null;

		target.flRoot = null;
		target.rlStrategy = null;
		target.ivStrategyBg = null;
		target.tvStrategyTitle = null;
		target.tvStrategySubtitle = null;
		target.llHospitalIntroduce = null;
		target.evIntro = null;
		target.llHospitalInfos = null;
		target.lvHospitalInfos = null;
		target.llHospitalAddress = null;
		target.lvHospitalAddress = null;
		target.llHospitalTeam = null;
		target.rcvHospitalTeam = null;
	}
}
