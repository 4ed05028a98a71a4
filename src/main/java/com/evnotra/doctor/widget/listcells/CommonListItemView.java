/*
 * Renders one feed post as a card and turns taps on it into navigation, analytics events and like
 * or vote requests. setData is the entry point: it stores the bean in mData and then fills the
 * header, title, topic, poll, images, body text and footer in that order. The click handlers and
 * async callbacks read mData again when they run, so a recycled view acts on whichever bean was
 * bound last. Ad beans take their own path throughout: no body text or footer, a big image, a
 * close icon in the header, and taps open their jump link. Read state is saved in AppPrefs and
 * copied into the bean, and setTitle and setContent read it from there.
 */
package com.evnotra.doctor.widget.listcells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.Poll;
import com.evnotra.doctor.entity.VoteOption;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.bbs.FavoriteListActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostDetailHelper;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.imagebrower.ImageBrowerActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.dialog.BottomListDialogFragment;
import com.evnotra.doctor.widget.vote.VoteView;
import com.evnotra.lib.utilandview.utils.TimeFormatter;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.DrawableCenterTextView;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Description: 通用帖子列表项
 */

public class CommonListItemView extends LinearLayout {

    /**
     * Kinds passed to updateDB by the click handlers: likes (0), replies (1) or everything (2).
     */
    private static final int TYPE_UPDATE_DB_LIKE = 0;//更新喜欢
    private static final int TYPE_UPDATE_DB_COMMENT = 1;//更新回复
    private static final int TYPE_UPDATE_DB_ALL = 2;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_tags)
    LinearLayout llTags;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.vv_vote)
    VoteView vvVote;
    @BindView(R.id.iv_big)
    ImageView ivBig;
    @BindView(R.id.ll_imgs)
    LinearLayout llImgs;
    @BindView(R.id.iv_single)
    ImageView ivSingleSmall;
    @BindView(R.id.tv_view)
    DrawableCenterTextView tvView;
    @BindView(R.id.tv_comment)
    DrawableCenterTextView tvComment;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.tv_like)
    DrawableCenterTextView tvLike;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.ll_bottom)
    View llBottom;
    @BindView(R.id.rl_comment)
    RelativeLayout rlComment;
    @BindView(R.id.rl_like)
    RelativeLayout rlLike;
    @BindView(R.id.tv_view_all)
    TextView tvViewAll;
    @BindView(R.id.line)
    FrameLayout line;

    /**
     * Pixel sizes computed once in init from the screen width. They size the image views and are
     * also written into the image URLs, so the server returns pictures that match the views.
     */
    private int smallImageViewSize = 0;//小图边长
    private int bigImageViewWidth = 0;//大图宽高
    private int bigImageViewHeight = 0;
    private Context mContext;
    /**
     * Bean bound by the last setData call. It stays null until then, and the root, comment and
     * view-count click handlers do nothing while it is null.
     */
    private HomeFeedBean mData;
    /**
     * Feed position that setListIndex sets. It is only sent to analytics when the card is tapped.
     */
    private int listIndex;
    /**
     * May be null. It is told when the user confirms closing an ad from the tv_right dialog.
     */
    private OnADCloseComfirmedListener onADCloseComfirmedListener;

    /**
     * Main constructor. init must run first, because it inflates the layout and binds the views
     * before anything else touches them.
     */
    public CommonListItemView(Context context, @Nullable AttributeSet attrs,
                              @Nullable OnADCloseComfirmedListener onADCloseComfirmedListener) {
        super(context, attrs);
        init(context);
        setOnADCloseComfirmedListener(onADCloseComfirmedListener);
    }

    /**
     * For creating the view from code, where there are no XML attributes.
     */
    public CommonListItemView(Context context, @Nullable OnADCloseComfirmedListener onADCloseComfirmedListener) {
        this(context, null, onADCloseComfirmedListener);
    }

    @SuppressWarnings("unused")
    public CommonListItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, null);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates the layout into this view. ButterKnife.bind can only find the annotated views
        // after this step, so the two calls must stay in this order.
        inflate(context, R.layout.l_post_item_common1, this);
        ButterKnife.bind(this);

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_top_buttom_gray_border);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int screenWidth = DensityUtil.getScreenWidth();
        // Big image width is the screen width minus 15dp on each side, and its height is
        // 0.41666666 of that width. If dip2px(15) returns 45 on a 1080 px screen, the width is
        // 1080 - 90 = 990 and the height is (int)(990 * 0.41666666) = 412.
        bigImageViewWidth = screenWidth - DensityUtil.dip2px(15) * 2;
        bigImageViewHeight = (int) (bigImageViewWidth * 0.41666666f);
        // Three small images share the width left after 8dp and 30dp are taken off. If those come
        // to 24 and 90 px on a 1080 px screen, each side is (1080 - 114) / 3 = 322.
        smallImageViewSize = (screenWidth - DensityUtil.dip2px(8) - DensityUtil.dip2px(30)) / 3;
        // Only the single small image view is resized here. The cells inside ll_imgs keep their
        // layout sizes, though their URLs still ask for the small size.
        ViewGroup.LayoutParams layoutParams = ivSingleSmall.getLayoutParams();
        layoutParams.height = smallImageViewSize;
        layoutParams.width = smallImageViewSize;
        ivSingleSmall.setLayoutParams(layoutParams);

        // Tapping the card body opens the ad link for ads. For posts it marks the post read and
        // opens its detail screen, passing the bean's source along.
        setOnClickListener(v -> {
            if (mData != null) {
                AnalyticsEvents.logPostByType(mData.getSource(), listIndex);
                if (mData.isAD()) {//广告
                    AnalyticsEvents.logFeedItem("广告");
                    CommonActivity.openUrl(v.getContext(), mData.getJump_link());
                } else {
                    applyReaded();
                    PostDetailFragment.launch(mContext, mData.getTid(), false, mData.getSource());
                    updateDB(mData, TYPE_UPDATE_DB_ALL);
                }
            }
        });
    }

    /**
     * 标记为已读
     */
    private void applyReaded() {
        // The tid is saved as a string in AppPrefs. The bean flag set next is what setTitle and
        // setContent check on the next bind.
        AppPrefs.addReadedPost(String.valueOf(mData.getTid()));
        mData.setHasReaded(true);
        tvContent.setTextColor(Color.parseColor("#999999"));
        tvTitle.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Needs mData to be set, because the text colour comes from its read flag. An empty or null
     * title hides the view.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
            String color = "#000000";
            if (mData.isHasReaded()) {
                color = "#999999";
            }
            tvTitle.setTextColor(Color.parseColor(color));
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(GONE);
        }
    }

    /**
     * Ads hide both the body text and the view-all link. For posts the text is grey once read,
     * otherwise black.
     */
    public void setContent(String content) {
        if (mData.isAD()) {
            tvContent.setVisibility(GONE);
            tvViewAll.setVisibility(GONE);
        } else {
            tvContent.setVisibility(VISIBLE);
            String color = "#000000";
            if (mData.isHasReaded()) {
                color = "#999999";
            }
            tvContent.setTextColor(Color.parseColor(color));
            tvContent.setText(content);
            // Tags the TextView with the post id, so the deferred check below can compare it with
            // the tid of mData when it runs.
            tvContent.setTag(String.valueOf(mData.getTid()));
            // Posted so the check runs after the text is laid out. Before layout getLayout can be
            // null, and then the link stays hidden.
            tvContent.post(() -> {
                int lineCount1 = tvContent.getLineCount();
                Layout layout = tvContent.getLayout();
                boolean showViewAll = false;
                // The view-all link is shown only when the layout reports ellipsized characters on
                // the last visible line, meaning the text was cut off.
                if (layout != null && layout.getEllipsisCount(lineCount1 - 1) > 0) {
                    showViewAll = true;
                }
                // Hides the link when the tag no longer matches the tid of mData at the moment the
                // runnable runs.
                if (!String.valueOf(mData.getTid()).equals(tvContent.getTag())) {
                    showViewAll = false;
                }
                tvViewAll.setVisibility(showViewAll ? VISIBLE : GONE);
            });
        }
    }

    /**
     * The name and right-text parameters hide the fields of the same names, so the fields are
     * reached through this.
     */
    public void setHeadInfo(int source, String avatar, String tvName, int uid, String tvRight) {
        GlideHelper.with(ivHead).load(avatar).circleCrop()
                .placeholder(R.drawable.ic_header_holder_16).into(ivHead);
        this.tvName.setText(tvName);
        UserTagRenderer.getInstance().bindTags(getContext(), llTags, uid);
        this.tvRight.setText(tvRight);
        // Ads get a close icon after the right-hand text. Any other bean gets 0, which clears a
        // drawable left over from earlier use.
        int rightDrawableId = this.mData.isAD() ? R.drawable.ic_feed_btn16_closead : 0;
        this.tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawableId, 0);

        // For DETAIL_MORE_PUBLISH the name gets no click listener here.
        if (PostDetailFragment.DETAIL_MORE_PUBLISH != source) {
            this.tvName.setOnClickListener(v -> {
                if (null != mData) {
                    AnalyticsEvents.logFeedItem("用户头像名");
                    UserSpaceActivity.launch(mContext, mData.getAuthorid());
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_right)
    protected void doClickRight() {
        // Acts only on ads; for other beans the tap does nothing. It casts the context to
        // FragmentActivity, so the view must live inside one to show the dialog.
        if (mData.isAD()) {
            //广告屏蔽
            List<String> list = Arrays.asList("不感兴趣", "内容太差");
            // Picking any reason shows a centred toast, logs the reason text, saves the ad's tid
            // as closed in AppPrefs and hands the bean to the listener if one is set.
            BottomListDialogFragment.showBottomListDialog(((FragmentActivity) getContext()).getSupportFragmentManager(), "亲不喜欢广告什么呢?", list, (dialog, v, s, position) -> {
                Toast toast = Toast.makeText(getContext(), "该广告72小时内不会再出现\n感谢您的反馈", Toast.LENGTH_SHORT);
                TextView message = (TextView) toast.getView().findViewById(android.R.id.message);
                if (null != message) {
                    message.setGravity(Gravity.CENTER);
                }
                toast.show();

                AnalyticsEvents.logFeedItem("广告" + s);
                AppPrefs.addClosedAd(mData.getTid());
                if (onADCloseComfirmedListener != null) {
                    onADCloseComfirmedListener.onADCloseComfirmed(mData);
                }
            });
        }
    }

    /**
     * Hidden when the topic title is null or empty. setVoteData reads this text later, so this
     * must run before it.
     */
    public void setCategory(@Nullable String category) {
        this.tvCategory.setVisibility(TextUtils.isEmpty(category) ? GONE : VISIBLE);
        this.tvCategory.setText(category);
    }

    /**
     * Counts above zero are shown as numbers; views and likes go through
     * PostDetailHelper.formatCount, while replies are shown as they are. A zero count shows a word
     * label, for example views == 0 in a normal feed shows the view label instead of a number.
     */
    public void setFooter(int tid, int source, int views, int replies, int like, boolean hasPraised) {
        String tvViewStr = "查看";
        String tvCommentsStr = "回复";
        String tvLikeStr = "喜欢";
        // For DETAIL_MORE_PUBLISH, empty counts read "0" instead of the word labels, and both
        // increase badges are hidden.
        if (PostDetailFragment.DETAIL_MORE_PUBLISH == source) {
            tvViewStr = tvCommentsStr = tvLikeStr = "0";
            setCommentIncreaseCount(0);
            setLikeIncreaseCount(0);
        }

        tvView.setText(views > 0 ? PostDetailHelper.formatCount(views) : tvViewStr);
        tvComment.setText(replies > 0 ? replies + "" : tvCommentsStr);

        tvLike.setText(like > 0 ? PostDetailHelper.formatCount(like) : tvLikeStr);
        // The like icon and colour follow hasPraised. updateLikeStatus uses the same rule when a
        // like request succeeds.
        tvLike.setCompoundDrawablesWithIntrinsicBounds(hasPraised ? R.drawable.community_btn_like2 : R.drawable.community_btn_unlike2, 0, 0, 0);
        tvLike.setTextColor(Color.parseColor(hasPraised ? "#FF738A" : "#666666"));
    }

    public void setImages(@Nullable final List<String> img) {
        // A null or empty list hides all three image areas. One image uses a single view; two or
        // more use the ll_imgs row.
        if (img != null && !img.isEmpty()) {
            if (img.size() == 1) {
                llImgs.setVisibility(GONE);
                ivBig.setVisibility(GONE);
                ivSingleSmall.setVisibility(GONE);
                final String imgUrl;

                // Margins for the big image: ads get 0dp on top and 5dp below, other beans 10dp on
                // top and none below. They are set even when the small view ends up being used.
                int tempMarginTop = mData.isAD() ? 0 : 10;
                int tempMarginBottom = mData.isAD() ? 5 : 0;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBig.getLayoutParams();
                layoutParams.topMargin = DensityUtil.dip2px(tempMarginTop);
                layoutParams.bottomMargin = DensityUtil.dip2px(tempMarginBottom);
                ivBig.setLayoutParams(layoutParams);

                // Ads and votes show their one image large; other posts show it as a small square.
                final ImageView tempImageView = mData.isAD() || mData.isVote() ? ivBig : ivSingleSmall;
                tempImageView.setVisibility(VISIBLE);
                if (tempImageView == ivBig) {
                    imgUrl = getBigImgUrl(img.get(0));
                } else {
                    imgUrl = getSmallImgUrl(img.get(0));
                }
                GlideHelper.with(getContext()).load(imgUrl)
                        .placeholder(R.drawable.placeholder).into(tempImageView);

                // A tap on an ad image opens the ad link. For a post it marks the post read and
                // opens the image viewer on that one picture.
                tempImageView.setOnClickListener(v -> {
                    if (mData.isAD()) {//广告
                        AnalyticsEvents.logFeedItem("广告");
                        CommonActivity.openUrl(v.getContext(), mData.getJump_link());
                    } else {
                        AnalyticsEvents.logFeedItem("图片");
                        applyReaded();
                        ImageBrowerActivity.startSingle(v.getContext(), tempImageView, img.get(0));
                    }
                });
            } else {
                ivBig.setVisibility(GONE);
                ivSingleSmall.setVisibility(GONE);
                llImgs.setVisibility(VISIBLE);
                // Fills one cell per child of ll_imgs. URLs beyond the child count are not shown
                // here, though the viewer still gets the full list.
                for (int i = 0; i < llImgs.getChildCount(); i++) {
                    ImageView tempImageView = (ImageView) llImgs.getChildAt(i);
                    String img_url = Tools.getOrNull(img, i);
                    // An empty URL from Tools.getOrNull makes the cell INVISIBLE instead of GONE,
                    // so it keeps its space and the row stays aligned.
                    if (!TextUtils.isEmpty(img_url)) {
                        tempImageView.setVisibility(VISIBLE);
                        String imgUrl = getSmallImgUrl(img_url);
                        GlideHelper.with(getContext()).load(imgUrl).placeholder(R.drawable.placeholder).into(tempImageView);

                        // Copied into a final local so each click listener keeps its own position.
                        final int index = i;
                        tempImageView.setOnClickListener(v -> {
                            AnalyticsEvents.logFeedItem("图片");
                            applyReaded();
                            browerImage(llImgs, img, index);
                        });
                    } else {
                        tempImageView.setVisibility(INVISIBLE);
                    }
                }
            }
        } else {
            llImgs.setVisibility(GONE);
            ivBig.setVisibility(GONE);
            ivSingleSmall.setVisibility(GONE);
        }
    }

    /**
     * Collects the first img.size() children of the row, so the viewer can match each image to its
     * cell, and opens it at the tapped index.
     */
    private void browerImage(@NonNull LinearLayout vg, @NonNull List<String> img, int index) {
        ArrayList<ImageView> imageViews = new ArrayList<>();
        for (int i = 0; i < img.size(); i++) {
            imageViews.add((ImageView) vg.getChildAt(i));
        }
        ImageBrowerActivity.startList(vg.getContext(), imageViews, img, index);
    }

    private String getBigImgUrl(@NonNull String url) {
        // Appends a query that asks for the image scaled and centre-cropped to the big view size.
        // With 990x412 the query reads
        // ?imageMogr2/thumbnail/!990x412r/gravity/Center/crop/990x412.
        return url + "?imageMogr2/thumbnail/!" + bigImageViewWidth + "x" + bigImageViewHeight + "r/gravity/Center/crop/" + bigImageViewWidth + "x" + bigImageViewHeight;
    }

    private String getSmallImgUrl(@NonNull String url) {
        // Appends a width query based on the small size, for example "a.jpg?imageView2/1/w/322"
        // when the size is 322.
        return url + "?imageView2/1/w/" + smallImageViewSize;
    }

    /**
     * The badge is shown only for a positive count; zero or a negative count hides it.
     */
    private void setCommentIncreaseCount(int tempCommentCountData) {
        if (tempCommentCountData > 0) {
            tvCommentCount.setVisibility(VISIBLE);
            tvCommentCount.setText(String.valueOf(tempCommentCountData));
        } else {
            tvCommentCount.setVisibility(GONE);
        }
    }

    /**
     * Same rule as the comment badge: shown with the number only when the count is above zero.
     */
    private void setLikeIncreaseCount(int tempLikeCountData) {
        if (tempLikeCountData > 0) {
            tvLikeCount.setVisibility(VISIBLE);
            tvLikeCount.setText(String.valueOf(tempLikeCountData));
        } else {
            tvLikeCount.setVisibility(GONE);
        }
    }

    public void setVoteData(@Nullable final Poll voteData) {
        // Shown only for vote beans. The VoteView gets type 1 when the user has voted, the poll
        // has expired, or the user wrote the post, and type 2 otherwise.
        if (mData.isVote()) {
            vvVote.setVoteData(voteData.getOption(), voteData.getVoters(), voteData.getVote_id());
            boolean isAuto = mData.getAuthorid() == AppPrefs.getUid();
            boolean alreadyVoted = voteData.hasVoted() || voteData.isExpiration() || isAuto;
            vvVote.setType(alreadyVoted ? 1 : 2);
            vvVote.setVisibility(VISIBLE);
            // Sends only the first selected option. The bean is captured now, so the reply updates
            // the poll on the bean that was voted on, even if the view has been bound to another
            // bean since.
            vvVote.setOnVoteListener((v, mSelectedVoteOptions) -> {
                VoteOption option = (VoteOption) mSelectedVoteOptions.get(0);
                final HomeFeedBean boundData = mData;
                DoctorApi.postVote2(v.getContext(), voteData.getTid(), Collections.singletonList(option)).subscribe(new ErrorHandlingObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement response) {
                        super.onNext(response);
                        voteData.setIs_vote(1);
                        boundData.setPoll(voteData);
                    }
                });
            });
        } else {
            vvVote.setVisibility(GONE);
        }

        // The divider sits flush (0dp) under a poll when there is no topic label, and 10dp lower
        // otherwise.
        LinearLayout.LayoutParams lineLp = (LayoutParams) line.getLayoutParams();
        if (mData.isVote() && TextUtils.isEmpty(tvCategory.getText().toString())) {
            lineLp.topMargin = DensityUtil.dip2px(0);
        } else {
            lineLp.topMargin = DensityUtil.dip2px(10);
        }
        line.setLayoutParams(lineLp);
    }

    /**
     * A null bean is ignored and the previous content stays. The setters below all read mData, so
     * it is assigned first.
     */
    public void setData(HomeFeedBean data) {
        if (null == data) return;
        this.mData = data;

        int source = this.mData.getSource();
        String strTitle = this.mData.getSubject();
        String strContent = this.mData.getMessage();
        String strAvatar = this.mData.getAvatar();
        String strAuthor = this.mData.getAuthor();
        int strAuthorId = data.getAuthorid();
        String strRight = "";
        // The right-hand text is an ad label, a pinned label for the DETAIL_HOSPITAL_TOP source,
        // or else the formatted post time. A dateline of zero or less leaves it empty.
        if (this.mData.isAD()) {
            strRight = "广告";
        } else if (this.mData.getSource() == PostDetailFragment.DETAIL_HOSPITAL_TOP) {
            strRight = "置顶";
        } else {
            int dateline = this.mData.getDateline();
            if (0 < dateline) strRight = TimeFormatter.format(dateline);
        }

        setHeadInfo(source, strAvatar, strAuthor, strAuthorId, strRight);
        setTitle(strTitle);
        String category = this.mData.getTopic() != null ? this.mData.getTopic().getTitle() : "";
        setCategory(category);
        setVoteData(this.mData.getPoll());
        setImages(this.mData.getImg());
        //设置内容
        setContent(strContent);
        //设置尾部
        if (this.mData.isAD()) {
            // Ads hide the footer, so setFooter is not called for them.
            llBottom.setVisibility(GONE);
        } else {
            int tid = this.mData.getTid();
            int views = this.mData.getViews();
            int replies = this.mData.getReplies();
            int like = this.mData.getLike();

            llBottom.setVisibility(VISIBLE);
            setFooter(tid, source, views, replies, like, data.hasPraised());
        }
    }


    /**
     * Opens the detail screen without passing the source, unlike the card tap.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.tv_view)
    public void onTvViewClicked() {
        if (null != mData) {
            AnalyticsEvents.logFeedItem("查看");
            applyReaded();
            PostDetailFragment.launch(mContext, mData.getTid(), false);
            updateDB(mData, TYPE_UPDATE_DB_ALL);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_comment)
    public void onTvCommentClicked() {
        if (null != mData) {
            if (PostDetailFragment.DETAIL_MORE_PUBLISH == mData.getSource()) {
                // For DETAIL_MORE_PUBLISH, the visibility of the count badge decides which of
                // the two analytics labels is sent.
                if (tvCommentCount.getVisibility() != View.VISIBLE) {
                    AnalyticsEvents.logMyPost("回复");
                } else {
                    AnalyticsEvents.logMyPost("回复(小红点)");
                }
            }

            AnalyticsEvents.logFeedItem("回复");
            applyReaded();
            // A raw list of Intents, turned into an array for startActivities.
            ArrayList intents = new ArrayList();
            intents.add(PostDetailFragment.getLaunchIntent(mContext, mData.getTid(), true, mData.getSource()));
            if (mData.getReplies() == 0 && mData.getSource() != PostDetailFragment.DETAIL_MORE_PUBLISH) {
                // Both intents start in order, so the reply screen sits on top of the detail
                // screen and Back returns to the detail. The reply screen is added only for posts
                // with zero replies whose source is not DETAIL_MORE_PUBLISH.
                intents.add(CommunityPostReplyActivity.createIntent(mContext, mData.getTid()));
            }
            // Starts the detail screen, plus the reply screen when it was added, in one call.
            mContext.startActivities((Intent[]) intents.toArray(new Intent[intents.size()]));
            updateDB(mData, TYPE_UPDATE_DB_COMMENT);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_like)
    public void onTvLikeClicked() {
        // For DETAIL_MORE_PUBLISH, the like badge's visibility decides which analytics label is
        // sent.
        if (PostDetailFragment.DETAIL_MORE_PUBLISH == mData.getSource()) {
            if (tvLikeCount.getVisibility() != View.VISIBLE) {
                AnalyticsEvents.logMyPost("喜欢");
            } else {
                AnalyticsEvents.logMyPost("喜欢(小红点)");
            }
        }

        AnalyticsEvents.logFeedItem("喜欢");
        if (null == mData) {
            return;
        }
        applyReaded();
        // Passed to both praise calls as 0.
        int type = 0;
        // Captured so each response can tell whether this view is still showing the same bean. If
        // it is, the UI is updated through updateLikeStatus; if not, only the captured bean's
        // fields change.
        final HomeFeedBean data = mData;
        // On the user's own post, a tap opens the list of people who liked it and sends no
        // request.
        if (mData.getAuthorid() == AppPrefs.getUid()) {
            //自己的帖子跳转到点赞列表
            FavoriteListActivity.start(mContext, mData.getTid());
        } else if (mData.hasPraised()) {
            DoctorApi.cancelPraisePost2(getContext(), mData.getTid(), type, mData.getSource()).subscribe(new ErrorHandlingObserver<JsonElement>() {
                @Override
                public void onNext(JsonElement response) {
                    super.onNext(response);
                    if (data == mData) {
                        // Unliking lowers the count by one: a like count of 5 becomes 4 and the
                        // icon turns grey.
                        updateLikeStatus(data.getLike() - 1, false);
                    } else {
                        data.setMy_like(0);
                        data.setLike(data.getLike() - 1);
                    }
                }
            });
        } else {
            DoctorApi.praisePost2(getContext(), mData.getTid(), type, mData.getSource()).subscribe(new ErrorHandlingObserver<JsonElement>() {
                @Override
                public void onNext(JsonElement response) {
                    super.onNext(response);
                    if (data == mData) {
                        updateLikeStatus(data.getLike() + 1, true);
                    } else {
                        data.setMy_like(1);
                        data.setLike(data.getLike() + 1);
                    }
                }
            });
        }
        updateDB(mData, TYPE_UPDATE_DB_LIKE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_category)
    public void doTvCategoryClicked(View v) {
        // Needs a topic; the view is only visible when the topic title is not empty.
        TopicDetailActivity.start(v.getContext(), mData.getTopic().getTopic_id());
        updateDB(mData, TYPE_UPDATE_DB_ALL);
    }

    //赞成功的处理
    private void updateLikeStatus(int like, boolean hasPraised) {
        // Zero likes shows the word label instead of a number. The bean is updated too, so a
        // rebind shows the same count and state.
        tvLike.setText(like > 0 ? "" + PostDetailHelper.formatCount(like) : "喜欢");
        tvLike.setCompoundDrawablesWithIntrinsicBounds(hasPraised ? R.drawable.community_btn_like2 : R.drawable.community_btn_unlike2, 0, 0, 0);
        tvLike.setTextColor(Color.parseColor(hasPraised ? "#FF738A" : "#666666"));
        if (mData != null) {
            //更新本地列表
            if (hasPraised) {
                mData.setMy_like(1);
                mData.setLike(like);
            } else {
                mData.setMy_like(0);
                mData.setLike(like);
            }
        }
    }

    private void updateDB(HomeFeedBean feed_post_info, int type) {

    }

    /**
     * Set by the adapter and sent with the analytics event when the card is tapped.
     */
    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setOnADCloseComfirmedListener(OnADCloseComfirmedListener onADCloseComfirmedListener) {
        this.onADCloseComfirmedListener = onADCloseComfirmedListener;
    }

    /**
     * 广告屏蔽成功回调
     */
    public interface OnADCloseComfirmedListener {
        /**
         * Receives the ad's bean after its tid has been saved as closed.
         */
        void onADCloseComfirmed(HomeFeedBean feed_post_info);
    }
}
