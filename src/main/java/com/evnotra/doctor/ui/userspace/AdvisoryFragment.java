/*
 * Shows a doctor's public advisories in a paged, pull-to-refresh list. newInstance stores the
 * doctor id in the arguments. onViewCreated builds the list, reads the id back and starts a
 * refresh, whose listener calls loadData(true). Load-more calls loadData(false). Both paths share
 * the page counter, which each delivered response advances by one. The empty view is attached to
 * the list, to stand in when it has no rows.
 */
package com.evnotra.doctor.ui.userspace;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AdvisoryBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public class AdvisoryFragment extends SimpleBaseFragment {
	@BindView(R.id.lrv_1)
	LRecyclerView lrv1;
	/**
	 * Argument key under which newInstance stores the doctor id and onViewCreated reads it back.
	 */
	private static final String KEY_DOCTORID = "doctorid";
	private int doctorId;

	public static AdvisoryFragment newInstance(int doctorId) {
		Bundle args = new Bundle();
		args.putInt(KEY_DOCTORID, doctorId);
		AdvisoryFragment fragment = new AdvisoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@BindView(R.id.tv_msg)
	TextView tvMsg;
	@BindView(R.id.ll_empty)
	View llEmpty;
	private AdvisoryAdapter mAdapter;
	/**
	 * Next page to request. A refresh resets it to 1 and every delivered response adds one, so a
	 * refresh followed by two load-mores asks for pages 1, 2 and 3.
	 */
	private int page = 1;

	@Override
	protected int getLayoutResource() {
		return R.layout.f_advisory;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
		// initUI runs first so the listeners exist, and the id is read before the refresh below,
		// whose listener reads doctorId.
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key yields 0, which loadData treats as nothing to load.
			doctorId = bundle.getInt(KEY_DOCTORID, 0);
		}
		lrv1.refresh();
	}

	private void initUI() {
		lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		mAdapter = new AdvisoryAdapter(getContext(), null);
		LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mAdapter);
		lrv1.setAdapter(adapter);
		lrv1.setLoadMoreEnabled(true);
		lrv1.setOnLoadMoreListener(() -> loadData(false));
		lrv1.setPullRefreshEnabled(true);
		lrv1.setOnRefreshListener(() -> loadData(true));
		tvMsg.setText("暂时没有公开的咨询");
		lrv1.setEmptyView(llEmpty);
	}

	private void loadData(boolean refresh) {
		// With no doctor id no request is made, but refreshComplete(0) still ends the refresh or
		// load-more indicator.
		if (doctorId == 0) {
			lrv1.refreshComplete(0);
			return;
		}
		if (refresh) {
			page = 1;
			// Clearing the no-more flag lets load-more fire again after an earlier empty page
			// switched it off.
			lrv1.setNoMore(false);
		}
		DoctorApi.getDoctorAdvisories(getContext(), doctorId, page)
				 .subscribe(new ErrorHandlingObserver<List<AdvisoryBean>>() {
					 @Override
					 public void onNext(List<AdvisoryBean> advisoryBeans) {
						 showAdvisories(advisoryBeans);
					 }

					 @Override
					 public void onError(int code, String desc) {
						 super.onError(code, desc);
						 lrv1.refreshComplete(0);
					 }

					 public void showAdvisories(List<AdvisoryBean> list) {
						 // The refresh flag captured from loadData is handed to the adapter
						 // together with the page.
						 mAdapter.addData(list, refresh);
						 lrv1.refreshComplete(list.size());
						 // The counter advances even for an empty list: an empty page 3 leaves
						 // page at 4, while setNoMore(true) below turns load-more off.
						 page++;
						 if (list.isEmpty()) {
							 lrv1.setNoMore(true);
						 }
					 }
				 });
	}
}
