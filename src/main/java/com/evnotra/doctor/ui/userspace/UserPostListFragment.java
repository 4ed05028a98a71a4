/*
 * Shows one user's posts in a paged, pull-to-refresh feed. newInstance stores the user id;
 * onViewCreated builds the list, reads the id and then calls refresh. The refresh and load-more
 * listeners both go through loadData, which requests 10 posts per page with the hide constant 0
 * and advances the shared page counter. For each non-empty page it first starts UserTagRenderer's
 * author lookup for the posts' author ids, then adds the rows.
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
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.bbs.HomeFeedAdapter;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.util.UserTagRenderer;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

/**
 * 个人主页发帖
 */
public class UserPostListFragment extends SimpleBaseFragment {
	@BindView(R.id.lrv_1)
	LRecyclerView lrv1;
	@BindView(R.id.tv_msg)
	TextView tvMsg;
	@BindView(R.id.ll_empty)
	View llEmpty;
	private HomeFeedAdapter mAdapter;
	/**
	 * Next page to request; reset to 1 on refresh and advanced only after a non-empty page.
	 */
	private int page = 1;
	private static final String KEY_UID = "uid";
	private int uid;
	/**
	 * Passed as the last argument of getUserPosts on every request.
	 */
	private static final int hide = 0;
	private static final int limit = 10;

	public static UserPostListFragment newInstance(int uid) {
		Bundle args = new Bundle();
		args.putInt(KEY_UID, uid);
		UserPostListFragment fragment = new UserPostListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.f_user_post_list;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUi();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key leaves uid at 0, which loadData treats as nothing to load.
			uid = bundle.getInt(KEY_UID, 0);
		}
		lrv1.refresh();
	}

	@SuppressLint("SetTextI18n")
	private void initUi() {
		lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		mAdapter = new HomeFeedAdapter(getContext(), PostDetailFragment.DETAIL_MORE_SPACE);
		LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mAdapter);
		lrv1.setAdapter(adapter);
		lrv1.setLoadMoreEnabled(true);
		lrv1.setOnLoadMoreListener(() -> loadData(false));
		lrv1.setPullRefreshEnabled(true);
		lrv1.setOnRefreshListener(() -> loadData(true));
		tvMsg.setText("TA还没发表过帖子哦");
		lrv1.setEmptyView(llEmpty);
	}

	private void loadData(boolean refresh) {
		// With uid 0 no request is made, and refreshComplete(0) still closes the indicator.
		if (uid == 0) {
			lrv1.refreshComplete(0);
			return;
		}
		if (refresh) {
			page = 1;
			// Re-enables load-more in case an earlier empty page turned it off.
			lrv1.setNoMore(false);
		}
		DoctorApi.getUserPosts(getContext(), uid, page, limit, hide)
				 .subscribe(new ErrorHandlingObserver<List<HomeFeedBean>>() {
					 @Override
					 public void onNext(List<HomeFeedBean> homeFeedBeans) {
						 showPosts(homeFeedBeans);
					 }

					 @Override
					 public void onError(int code, String desc) {
						 super.onError(code, desc);
						 lrv1.refreshComplete(0);
					 }

					 public void showPosts(List<HomeFeedBean> list) {
						 if (list.size() > 0) {
							 UserTagRenderer.getInstance()
											.loadUserInfosAsync(getContext(), ",", list, bean -> String.valueOf(bean.getAuthorid()));
							 mAdapter.addData(list, refresh);
							 lrv1.refreshComplete(list.size());
							 // Pages 1 and 2 with rows followed by an empty page 3 leave page at
							 // 3, so the counter never passes the first empty page.
							 page++;
						 } else {
							 // On an empty refresh the adapter still receives the empty list with
							 // refresh true. On an empty load-more the adapter is left as it is,
							 // and only load-more is switched off.
							 if (refresh) {
								 mAdapter.addData(list, true);
							 }
							 lrv1.refreshComplete(0);
							 lrv1.setNoMore(true);
						 }
					 }
				 });
	}
}
