/*
 * Shows one forum post and its paged replies inside CommonActivity; the static launchers start
 * that activity with this class, the post id, a source code and a scroll flag as extras.
 * onViewCreated reads those extras, initView builds a list with the main post and a reply header
 * as its two headers, and the first refresh calls load. load fetches a page, fills the headers
 * only on the first ascending page, and appends replies through handleReplys. The fields page,
 * newReplyAsc and lzEntity carry state between loads, so a refresh or a sort toggle resets page to
 * 1 before fetching. The like button, the reply button and the share menu act on the stored post
 * data.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.entity.PostDetail.DataEntity;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.bbs.FavoriteListActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.RecyclerScrollHelper;
import com.evnotra.doctor.util.ShareDialogHelper;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.lib.utilandview.utils.StatusBarUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 帖子详情页
 */
public class PostDetailFragment extends SimpleToolBarFragment {

    /**
     * Extra keys shared by getLaunchIntent and onViewCreated; the post id uses the literal key
     * "tid" instead.
     */
    private static final String KEY_SCROLL_TO_REPLY = "scrollToReplyFloor";
    private static final String KEY_SOURCE = "DetailSource";

    /**
     * Values for the source extra, which is passed unchanged to the detail, praise and
     * cancel-praise requests.
     */
    public static final int DETAIL_SOURCE_NONE = 0;
    public static final int DETAIL_SOURCE_FEED = 1;
    public static final int DETAIL_SOURCE_BBS = 2;
    public static final int DETAIL_TOPIC_FEED = 3;

    public static final int DETAIL_MORE_PUBLISH = 4;
    public static final int DETAIL_MORE_Like = 5;
    public static final int DETAIL_MORE_SPACE = 6;

    public static final int DETAIL_HOSPITAL_TOP = 7;
    public static final int DETAIL_HOSPITAL_COMMUNICATION = 8;

    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_reply)
    TextView tvReply;

    /**
     * Looked up in initView from the custom toolbar layout rather than bound, so these stay null
     * until initView runs.
     */
    ImageView ivToolbarAvater;
    TextView tvToolbarTitle;

    private PostDetailAdapter adapter;
    private RecyclerScrollHelper verticalScrollHelper;
    /**
     * Post id from the intent, 0 when the extra is absent.
     */
    private int tid;
    /**
     * Next page to request: reset to 1 on refresh and incremented only after a successful page.
     */
    private int page = 1;
    /**
     * Reply order sent to the server; the main post and reply header are filled only on page 1
     * while this is true.
     */
    private boolean newReplyAsc = true;
    /**
     * One-shot flag, cleared after the first successful load.
     */
    private boolean scrollToReplyWhenIn;
    private View errorLayout;
    private int source;

    private View replyHeadView;
    private MainPostView mainPostView;
    /**
     * Main floor of the post, null until an ascending first page delivers one; while null, a
     * failed refresh shows the full-screen error view, and share and copy-link fall back.
     */
    @Nullable
    private DataEntity lzEntity;
    /**
     * Replaced by the post's type on the first ascending page; type 2 blocks the edit action.
     */
    private int postType = 1;

    public static void launch(Context context, int tid, boolean scrollToReplyFloor) {
        context.startActivity(getLaunchIntent(context, tid, scrollToReplyFloor, DETAIL_SOURCE_NONE));
    }

    public static void launch(Context context, int tid, boolean scrollToReplyFloor, int source) {
        context.startActivity(getLaunchIntent(context, tid, scrollToReplyFloor, source));
    }

    /**
     * The host activity receives this fragment's class under "clas". FLAG_ACTIVITY_NEW_TASK is
     * added only for a non-activity context, because Android requires it when starting an activity
     * from one.
     */
    public static Intent getLaunchIntent(Context context, int tid, boolean scrollToReplyFloor, int source) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("clas", PostDetailFragment.class);
        intent.putExtra("tid", tid);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_SCROLL_TO_REPLY, scrollToReplyFloor);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE, Color.BLACK, true);
        // The extras live on the host activity's intent, not in fragment arguments.
        tid = getActivity().getIntent().getIntExtra("tid", 0);
        scrollToReplyWhenIn = getActivity().getIntent().getBooleanExtra(KEY_SCROLL_TO_REPLY, false);
        source = getActivity().getIntent().getIntExtra(KEY_SOURCE, 0);

        initView();
        // Fires the refresh listener set in initView, so the first fetch runs load(true).
        lrv1.refresh();//初次加载数据
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_post_detail;
    }

    @Override
    public int getToolBarId() {
        return R.layout.toolbar_post_detail;
    }

    private void initView() {
        ivToolbarAvater = (ImageView) toolBarHelper.findViewById(R.id.iv_avater);
        tvToolbarTitle = (TextView) toolBarHelper.findViewById(R.id.tv_title);
        toolBarHelper.findViewById(R.id.iv_right).setOnClickListener(view -> showOptionDialog());

        lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        verticalScrollHelper = new RecyclerScrollHelper(lrv1);
        lrv1.addOnScrollListener(verticalScrollHelper);

        //创建Adapter
        adapter = new PostDetailAdapter(getActivity(), tid);
        // The wrapper puts header views ahead of the adapter's rows, in the order they are added:
        // the main post first, then the reply header.
        LRecyclerViewAdapter wrapperAdapter = new LRecyclerViewAdapter(adapter);
        mainPostView = new MainPostView(getContext());
        wrapperAdapter.addHeaderView(mainPostView);//mainPostView为LZ楼主
        // fake header
        replyHeadView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_post_detail_reply_head, lrv1, false);
        // Tapping the sort label flips the reply order and reloads from page 1.
        replyHeadView.findViewById(R.id.tv_sort).setOnClickListener(
                view -> switchReplyOrder((CheckedTextView) view));
        wrapperAdapter.addHeaderView(replyHeadView);
        lrv1.setAdapter(wrapperAdapter);

        //上拉加载必须要开启
        lrv1.setLoadMoreEnabled(true);
        // Refresh restarts at page 1; load more requests whatever page the field holds.
        lrv1.setOnRefreshListener(() -> load(true));
        lrv1.setOnLoadMoreListener(() -> load(false));
    }

    /**
     * The checked state marks descending order. Starting from ascending, the first tap sets the
     * text to 逆序排列, checks the view and reloads; a second tap restores 顺序排列 and unchecks it.
     */
    private void switchReplyOrder(CheckedTextView view) {
        AnalyticsEvents.logPostDetailReplyPart("排序");
        newReplyAsc = !newReplyAsc;
        view.setText(newReplyAsc ? "顺序排列" : "逆序排列");
        view.setChecked(!newReplyAsc);
        load(true);
    }

    private void load(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            // Re-enabled because handleReplys turns load-more off after an empty page.
            lrv1.setLoadMoreEnabled(true);
        }
        DoctorApi.fetchPostDetail(getActivity(), tid, page, newReplyAsc, source)
                .subscribe(new ErrorHandlingObserver<PostDetail>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull PostDetail detail) {
                        // On later pages or in descending order, the main post and reply header
                        // keep what an earlier ascending first page set.
                        if (page == 1 && newReplyAsc) {
                            // 显示lz楼主
                            lzEntity = detail.getMainFloor();
                            // A jump post opens its link and closes this screen; the return skips
                            // reply handling and the page increment.
                            if (detail.isJump()) {
                                CommonActivity.openUrl(getContext(), detail.getJump_link());
                                getActivity().finish();
                                return;
                            }
                            if (null != lzEntity) {
                                lzEntity.setSubject(detail.getSubject());
                                tvToolbarTitle.setText(detail.getAuthor());
                                Glide.with(ivToolbarAvater).load(lzEntity.getAvatar()).into(ivToolbarAvater);
                                postType = detail.getPostType();
                                mainPostView.setData(lzEntity, detail);
                                adapter.setSelectedPosition(lzEntity.getAuthorid());
                                setupLikeBtn(detail);
                                // The count includes the main floor, so a count of 5 shows "回复 4".
                                // The reply button text changes only in the else branch.
                                if (detail.getCount() <= 1) {//	如果有效数据总数为1或者0，说明无评论
                                    replyHeadView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                                    replyHeadView.findViewById(R.id.ll_head).setVisibility(View.GONE);
                                } else {
                                    replyHeadView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
                                    replyHeadView.findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                                    ((TextView) replyHeadView.findViewById(R.id.tv_reply_type))
                                            .setText("回复 " + String.valueOf(detail.getCount() - 1));
                                    // For example, 3 replies give "回复楼主(已有3条)"; 0 replies give
                                    // plain "回复楼主".
                                    String s1 = detail.getReplies() > 0 ? "(已有" + detail.getReplies() + "条)" : "";
                                    tvReply.setText("回复楼主" + s1);
                                }
                            }
                        }

                        // Author info for every entry on the page is requested before the replies
                        // are shown.
                        loadAuthors(detail);
                        handleReplys(isRefresh, detail.getData());

                        // Runs after handleReplys so the rows exist, and only once per screen;
                        // nothing scrolls when the post has no replies.
                        if (scrollToReplyWhenIn) {
                            scrollToReplyWhenIn = false;
                            if (detail.getReplies() > 0) scrollToReplyFloor(false);
                        }

                        // The raw page size is reported, counted before handleReplys drops
                        // main-floor entries.
                        int eventCount = detail.getData().size();
                        lrv1.refreshComplete(eventCount);
                        // Incremented only here, so a failed load-more asks for the same page
                        // again.
                        page++;
                        removeErrorViewIfHave();
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        // The full-screen error replaces the page only when a refresh fails and no
                        // main post was ever loaded; otherwise the default error handling runs and
                        // the list already shown stays.
                        lrv1.refreshComplete(0);
                        if (isRefresh && lzEntity == null) {
                            addErrorView(errCode, isNetWorkOrServerError(errCode));
                        } else {
                            super.onError(errCode, errMessage);
                        }
                    }
                });
    }

    private void loadAuthors(@NonNull PostDetail detail) {
        List<DataEntity> dataEntityList = detail.getData();
        // The author ids are passed as strings, with "," as the separator.
        UserTagRenderer.getInstance().loadUserInfosAsync(getContext(), ",", dataEntityList,
                dataEntity -> String.valueOf(dataEntity.getAuthorid()));
    }

    /**
     * Builds the view only once: while errorLayout is set, later calls do nothing, so the first
     * error's code and type stay shown. A tap retries for network errors and closes the screen
     * otherwise. The view is added over the whole activity content with MATCH_PARENT (-1) size.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    private void addErrorView(final int errCode, final boolean isNetWorkErr) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (errorLayout == null) {
            errorLayout = LayoutInflater.from(getContext()).inflate(R.layout.error_unexits, null, false);
            errorLayout.findViewById(R.id.ll_response_err).setVisibility(isNetWorkErr ? View.GONE : View.VISIBLE);
            errorLayout.findViewById(R.id.ll_no_network).setVisibility(isNetWorkErr ? View.VISIBLE : View.GONE);
            errorLayout.setOnClickListener(v -> {
                if (isNetWorkErr) load(true);
                else getActivity().finish();
            });
            errorLayout.findViewById(R.id.ib_back).setOnClickListener(view -> getActivity().finish());
            ((TextView) errorLayout.findViewById(R.id.tv_error_code)).setText("Code: " + String.valueOf(errCode));
            if (getActivity() != null)
                getActivity().addContentView(errorLayout, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /**
     * The view stays attached but hidden; clearing the reference lets the next error build a fresh
     * one.
     */
    private void removeErrorViewIfHave() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
            errorLayout = null;
        }
    }

    /**
     * Works on a copy so the response list is left as it came. Entries whose first flag is 1 are
     * dropped. An empty page disables load-more, and on refresh an empty list still replaces the
     * adapter's content so that old replies are cleared.
     */
    private void handleReplys(boolean isRefresh, @NonNull List<DataEntity> entities) {
        List<DataEntity> data = new ArrayList<>(entities);
        /* 删除首楼（有的，有的没有） */
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getFirst() == 1) data.remove(i);
        }
        if (data.isEmpty()) {
            lrv1.setLoadMoreEnabled(false);
            if (isRefresh) adapter.addData(data, true);
        } else {
            adapter.addData(data, isRefresh);
        }
    }

    /**
     * Called here only with false, giving an immediate jump.
     */
    private void scrollToReplyFloor(boolean isAnim) {
        if (isAnim) {
            verticalScrollHelper.smoothScrollTo(2);
        } else {
            verticalScrollHelper.jumpToPosition(2);
        }
    }

    @OnClick(R.id.tv_reply)
    public void doClickReply() {
        AnalyticsEvents.logPostDetailPage("回复");
        // Starts the reply screen for this post.
        CommunityPostReplyActivity.start(getActivity(), tid, 0, null, 114);
    }

    /**
     * Edit is offered only when the current user wrote the main post. Items are matched by their
     * label text, so these strings must equal the dialog's labels. Copy-link uses forum id 0 when
     * no main post is loaded, poll posts (type 2) only show a toast for edit, and the dialog is
     * dismissed after any item.
     */
    public void showOptionDialog() {
        AnalyticsEvents.logPostDetailPage("右上角按钮");
        boolean showEdit = lzEntity != null && lzEntity.getAuthorid() == AppPrefs.getUid();
        ShareDialogHelper.showShareDialog(getChildFragmentManager(), showEdit, (dialog, view, item) -> {
            switch (item.text) {
                case "微信好友":
                    PostDetailHelper.sharePost(context, tid, Wechat.NAME, lzEntity);
                    break;
                case "朋友圈":
                    PostDetailHelper.sharePost(context, tid, WechatMoments.NAME, lzEntity);
                    break;
                case "新浪微博":
                    PostDetailHelper.sharePost(context, tid, SinaWeibo.NAME, lzEntity);
                    break;
                case "复制链接":
                    PostDetailHelper.copyToClipboard(PostDetailHelper.getPostUrl(tid, lzEntity != null ? lzEntity.getFid() : 0));
                    break;
                case "编辑":
                    if (postType != 2) {
                        PostDetailHelper.showEditPostDialog(context, lzEntity, tid, postType);
                    } else {
                        ToastUtil.showToast("投票帖不能编辑，如有需要请联系管理员");
                    }
                    break;
            }
            dialog.dismiss();
        });
    }

    /**
     * The listener captures this detail object; each ascending first page sets a new one. Tapping
     * one's own post opens the list of users who liked it. Otherwise the count and state change at
     * once and the request follows; on error the change is undone. For example, 10 likes and not
     * praised becomes 11 and pink, then goes back to 10 if the request fails.
     */
    public void setupLikeBtn(@NonNull PostDetail detail) {
        setTvLike(detail);

        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logPostDetailPage("喜欢");
                boolean isSelf = detail.getAuthorid() == AppPrefs.getUid();
                if (isSelf) {
                    FavoriteListActivity.start(getContext(), tid);
                } else {
                    if (detail.hasPraised()) {
                        detail.setMy_like(0);
                        detail.setLike(detail.getLike() - 1);
                        setTvLike(detail);
                        DoctorApi.cancelPraisePost2(getContext(), detail.getTid(), 0, source)
                                .subscribe(new ErrorHandlingObserver<JsonElement>() {
                                    @Override
                                    public void onError(int errCode, String errMessage) {
                                        super.onError(errCode, errMessage);
                                        detail.setMy_like(1);
                                        detail.setLike(detail.getLike() + 1);
                                        setTvLike(detail);
                                    }
                                });
                    } else {
                        detail.setMy_like(1);
                        detail.setLike(detail.getLike() + 1);
                        setTvLike(detail);
                        DoctorApi.praisePost2(getContext(), detail.getTid(), 0, source)
                                .subscribe(new ErrorHandlingObserver<JsonElement>() {
                                    @Override
                                    public void onError(int errCode, String errMessage) {
                                        super.onError(errCode, errMessage);
                                        detail.setMy_like(0);
                                        detail.setLike(detail.getLike() - 1);
                                        setTvLike(detail);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * A count of 0 shows the label 喜欢 instead of a number; the color and left icon follow the
     * praised state.
     */
    private void setTvLike(@NonNull PostDetail detail) {
        int count = detail.getLike();
        String likeText = count > 0 ? PostDetailHelper.formatCount(count) : "喜欢";
        tvLike.setText(likeText);
        boolean hasPraised = detail.hasPraised();
        String color = hasPraised ? "#FF738A" : "#666666";
        tvLike.setTextColor(Color.parseColor(color));
        int resId = hasPraised ? R.drawable.community_btn_like_wrap : R.drawable.community_btn_unlike_wrap;
        tvLike.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * On success for this request code, the order resets to ascending with the sort label to
     * match, and the post reloads from page 1 so the header is refilled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == 126) {
            newReplyAsc = true;
            CheckedTextView tvSort = replyHeadView.findViewById(R.id.tv_sort);
            tvSort.setText("顺序排列");
            tvSort.setChecked(false);
            load(true);
        }
    }
}
