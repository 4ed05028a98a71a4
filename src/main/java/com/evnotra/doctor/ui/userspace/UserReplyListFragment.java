/*
 * Shows one user's replies in a paged, pull-to-refresh list with an empty-state message.
 * newInstance stores the user id in the arguments; onViewCreated builds the list, reads the id and
 * starts a refresh. Refresh and load-more both call loadData, which asks getUserReplies for 10
 * replies of the current page. loadData sends uid as read, which is 0 if the argument is missing.
 */
package com.evnotra.doctor.ui.userspace;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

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
 * 个人主页回复
 */
public class UserReplyListFragment extends SimpleBaseFragment {
	@BindView(R.id.lrv_1)
	LRecyclerView lrv1;
	@BindView(R.id.tv_msg)
	TextView tvMsg;
	@BindView(R.id.ll_empty)
	View llEmpty;
	private static final String KEY_UID = "uid";
	private int uid;
	private static final int limit = 10;
	/**
	 * Next page to request; reset to 1 on refresh and advanced only when a page brings rows.
	 */
	private int page = 1;
	private UserReplyAdapter replyAdapter;

	public static UserReplyListFragment newInstance(int uid) {
		UserReplyListFragment userReplyListFragment = new UserReplyListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_UID, uid);
		userReplyListFragment.setArguments(bundle);
		return userReplyListFragment;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.f_user_reply_list;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUi();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key yields 0, and loadData has no check for it, so that value goes into
			// the request.
			uid = bundle.getInt(KEY_UID, 0);
		}
		lrv1.refresh();
	}

	@SuppressLint("SetTextI18n")
	private void initUi() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		lrv1.setLayoutManager(layoutManager);
		replyAdapter = new UserReplyAdapter(getContext(), 2);
		LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(replyAdapter);
		lrv1.setAdapter(adapter);
		lrv1.setLoadMoreEnabled(true);
		lrv1.setPullRefreshEnabled(true);
		lrv1.setOnRefreshListener(() -> loadData(true));
		lrv1.setOnLoadMoreListener(() -> loadData(false));
		tvMsg.setText("TA还没回复过帖子哦");
		lrv1.setEmptyView(llEmpty);
	}

	private void loadData(boolean refresh) {
		if (refresh) {
			page = 1;
			// Clearing the no-more flag lets load-more work again after an earlier empty page.
			lrv1.setNoMore(false);
		}
		DoctorApi.getUserReplies(getContext(), uid, page, limit)
				 .subscribe(new ErrorHandlingObserver<List<ReplyBean>>() {
					 @Override
					 public void onNext(List<ReplyBean> replyBeans) {
						 showUserReplies(replyBeans);
					 }

					 @Override
					 public void onError(int code, String desc) {
						 super.onError(code, desc);
						 lrv1.refreshComplete(0);
					 }

					 public void showUserReplies(List<ReplyBean> list) {
						 super.onNext(list);
						 // The indicator is closed with the page size before the branch, so an
						 // empty page reports 0 rows.
						 lrv1.refreshComplete(list.size());
						 if (list.isEmpty()) {
							 // An empty refresh still passes the empty list to the adapter with
							 // refresh true. An empty load-more leaves the adapter untouched and
							 // only disables further load-more.
							 if (refresh) {
								 replyAdapter.addData(list, true);
							 }
							 lrv1.setNoMore(true);
						 } else {
							 // With rows on pages 1 and 2, page becomes 3; an empty page 3 then
							 // leaves it at 3 and stops load-more.
							 page++;
							 replyAdapter.addData(list, refresh);
						 }
					 }
				 });
	}
}
