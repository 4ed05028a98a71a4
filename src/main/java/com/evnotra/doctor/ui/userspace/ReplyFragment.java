/*
 * Lists replies in a paged, pull-to-refresh list built in onViewCreated, where initRecyclerView
 * also starts the first refresh. The refresh listener calls loadData(true) and load-more calls
 * loadData(false); both read and advance the shared page counter. Every request uses the uid
 * constant 0 and a page size of 10. onResume asks the adapter to redraw its current rows.
 */
package com.evnotra.doctor.ui.userspace;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ReplyBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

/**
 * 回复
 */
public class ReplyFragment extends SimpleBaseFragment {
	@BindView(R.id.lrv1)
	LRecyclerView lrv1;

	/**
	 * Constant user id passed to getUserReplies on every request.
	 */
	private static final int uid = 0;
	private static final int limit = 10;

	private int page = 1;

	private UserReplyAdapter replyAdapter;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_reply;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initRecyclerView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// replyAdapter is assigned only in initRecyclerView; before that there is nothing to
		// redraw.
		if (replyAdapter != null) {
			replyAdapter.notifyDataSetChanged();
		}
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		lrv1.setLayoutManager(layoutManager);
		replyAdapter = new UserReplyAdapter(getContext(), 1);
		LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(replyAdapter);
		lrv1.setAdapter(adapter);
		lrv1.setLoadMoreEnabled(true);
		lrv1.setPullRefreshEnabled(true);
		lrv1.setOnRefreshListener(() -> loadData(true));
		lrv1.setOnLoadMoreListener(() -> loadData(false));
		// Starting the refresh after both listeners are set makes the first load go through
		// loadData(true).
		lrv1.refresh();
	}

	private void loadData(boolean isRefresh) {
		if (isRefresh) {
			page = 1;
			lrv1.setNoMore(false);
		}
		DoctorApi.getUserReplies(getContext(), uid, page, limit)
				 .subscribe(new ErrorHandlingObserver<List<ReplyBean>>() {
					 @Override
					 public void onNext(List<ReplyBean> replyBeans) {
						 showReplies(replyBeans);
					 }

					 @Override
					 public void onError(int code, String desc) {
						 super.onError(code, desc);
						 lrv1.refreshComplete(0);
					 }

					 public void showReplies(List<ReplyBean> list) {
						 super.onNext(list);
						 // A null or empty page ends the indicator and turns off load-more without
						 // calling the adapter or moving page, so on a refresh the rows already
						 // shown stay in place.
						 if (list == null || list.size() == 0) {
							 lrv1.refreshComplete(0);
							 lrv1.setNoMore(true);
						 } else {
							 replyAdapter.addData(list, isRefresh);
							 lrv1.refreshComplete(list.size());
							 // page advances only for non-empty pages, so a failed or empty
							 // load-more leaves the same page to be asked for next time.
							 page++;
						 }
					 }
				 });
	}
}
