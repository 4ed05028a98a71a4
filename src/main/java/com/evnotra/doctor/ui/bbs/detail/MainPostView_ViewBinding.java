/*
 * Connects MainPostView's annotated fields to the views inside a given source view. The
 * constructor looks up each required id and casts it to the field's type, and it fails if a view
 * is missing or has the wrong type. unbind nulls every field and may be called only once.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.listcells.CommonItemHeaderView;
import com.evnotra.doctor.widget.vote.VoteView;

public class MainPostView_ViewBinding implements Unbinder {
	private MainPostView target;

	@UiThread
	public MainPostView_ViewBinding(MainPostView target, View source) {
		// The target is kept so unbind can later clear the same instance's fields.
		this.target = target;

		// Each lookup is required: a missing id or a view of another class raises an error that
		// names the field in the quoted description.
		target.civ1 = Utils.findRequiredViewAsType(source, R.id.civ_1, "field 'civ1'", CommonItemHeaderView.class);
		target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
		target.llPostMain = Utils.findRequiredViewAsType(source, R.id.ll_post_main, "field 'llPostMain'", LinearLayout.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvBrownNum = Utils.findRequiredViewAsType(source, R.id.tv_brown_num, "field 'tvBrownNum'", TextView.class);
		target.vv1 = Utils.findRequiredViewAsType(source, R.id.vv_1, "field 'vv1'", VoteView.class);
		target.llSort = Utils.findRequiredViewAsType(source, R.id.ll_sort, "field 'llSort'", LinearLayout.class);
		target.ptv1 = Utils.findRequiredViewAsType(source, R.id.ptv_1, "field 'ptv1'", PostTagsView.class);
		target.tvTopicTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'tvTopicTitle'", TextView.class);
		target.tvTopicDesc = Utils.findRequiredViewAsType(source, R.id.tv_topic_desc, "field 'tvTopicDesc'", TextView.class);
		target.rlTopic = Utils.findRequiredViewAsType(source, R.id.rl_topic, "field 'rlTopic'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MainPostView target = this.target;
		// A null target means unbind already ran; a second call throws instead of doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The reference is cleared before the fields are reset, so any later unbind sees the
		// cleared state.
		this.target = null;

		target.civ1 = null;
		target.tvSubject = null;
		target.llPostMain = null;
		target.tvTime = null;
		target.tvBrownNum = null;
		target.vv1 = null;
		target.llSort = null;
		target.ptv1 = null;
		target.tvTopicTitle = null;
		target.tvTopicDesc = null;
		target.rlTopic = null;
	}
}
