/*
 * Base activity that sets up each screen in a fixed order: it sets the layout from
 * getLayoutResouce, binds ButterKnife, colours the status bar, starts push, hides the action bar,
 * and registers the activity in ActivityStack until onDestroy. It also forwards activity results
 * to one optional listener, reports page start and end to Umeng on resume and pause, and offers
 * title and back-button helpers.
 */
package com.evnotra.doctor.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.push.PushManager;
import com.evnotra.doctor.util.ActivityStack;
import com.evnotra.lib.utilandview.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class SimpleBaseActivity extends TRxAppCompatActivity {

	protected DoctorApplication application;

	static {
		// Runs once when the class loads, before any subclass inflates layouts that use vector
		// drawable resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	protected abstract int getLayoutResouce();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ButterKnife.bind, which looks up views in the content just set; a
		// subclass override of setContentView, as in SimpleToolBarActivity, runs here too.
		setContentView(getLayoutResouce());
		ButterKnife.bind(this);
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorPrimaryDark), true);
		application = DoctorApplication.getInstance();
		PushManager.getInstance().pushOnAppStart();
		hideActionBar();
		ActivityStack.getInstance().push(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}

	private void hideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.hide();
	}
	
	public void setTopBarTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Does nothing if the layout has no tv_title.
		if(tvTitle != null)
		tvTitle.setText(title);
	}

	public void setTopBarTitle(int stringId) {
		setTopBarTitle(getString(stringId));
	}
	
	@Optional
	@OnClick(R.id.btn_back)
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only one listener is kept; setOnActivityResultListener replaces any earlier one, and
		// null turns forwarding off.
		if (onActivityResultListener != null) onActivityResultListener.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnActivityResultListener onActivityResultListener;

	public interface OnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public AppCompatActivity getContext(){
		return this;
	}
}
