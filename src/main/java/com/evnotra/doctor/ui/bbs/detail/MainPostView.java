/*
 * Shows a thread's opening post as a vertical header with a white background and a divider drawn
 * after its last child. init inflates the layout into this view and binds the child fields.
 * setData then fills in the author header, subject, view count, time and body, and it reveals the
 * vote, sort-option, tag-editor and topic sections only when the post data has them. The body is
 * rebuilt from parsed message segments, one child view per segment: image URLs are gathered in
 * picList and text is appended to mainText. setData relies on the bound fields, so it must run
 * after construction.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.Poll;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.entity.VoteOption;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.NewlineSubscriptFilter;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.widget.listcells.CommonItemHeaderView;
import com.evnotra.doctor.widget.vote.VoteView;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainPostView extends LinearLayout {
    @BindView(R.id.civ_1)
    CommonItemHeaderView civ1;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.ll_post_main)
    LinearLayout llPostMain;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_brown_num)
    TextView tvBrownNum;
    @BindView(R.id.vv_1)
    VoteView vv1;
    @BindView(R.id.ll_sort)
    LinearLayout llSort;
    @BindView(R.id.ptv_1)
    PostTagsView ptv1;
    @BindView(R.id.tv_topic_title)
    TextView tvTopicTitle;
    @BindView(R.id.tv_topic_desc)
    TextView tvTopicDesc;
    @BindView(R.id.rl_topic)
    RelativeLayout rlTopic;

    private int tid;
    /**
     * Image list handed to PostDetailHelper.addImageView while the body is built; setMainContent
     * replaces it with a new list on each call.
     */
    private ArrayList<String> picList;
    /**
     * Text from text segments, button labels and link text is appended here in segment order.
     */
    String mainText = "";

    public MainPostView(Context context) {
        super(context);
        init(context, null);
    }

    public MainPostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as root attaches the layout's children to this view, so ButterKnife.bind on
        // the next line can find them by id; swapping the two calls would leave every bound field
        // unresolved.
        inflate(context, R.layout.header_post_detail, this);
        ButterKnife.bind(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);


        // SHOW_DIVIDER_END draws the gray divider only once, after the last child, which separates
        // this header from the content that follows it.
        setShowDividers(SHOW_DIVIDER_END);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.lin_dividers_gray));
    }

    public void setData(@NonNull PostDetail.DataEntity d, @NonNull PostDetail pd) {
        tid = pd.getTid();

        // The header is always marked as the thread starter, because this view only ever shows the
        // first post.
        civ1.setisLouZhu(true);//楼主标签
        civ1.setName(d.getAuthor());
        civ1.setOnAvaterClickListener(v -> {
            AnalyticsEvents.logPostDetailContent("用户头像名");
            UserSpaceActivity.launch(v.getContext(), d.getAuthorid());
        });
        UserTagRenderer.getInstance().bindStage(civ1.getTvStage(), d.getAuthorid());
        UserTagRenderer.getInstance().bindTags(getContext(), civ1.getLlTags(), d.getAuthorid());

        civ1.setAvater(d.getAvatar());

        tvSubject.setText(d.getSubject());
        // A null or empty subject hides the TextView entirely instead of leaving a blank line.
        tvSubject.setVisibility(TextUtils.isEmpty(d.getSubject()) ? GONE : VISIBLE);
        tvBrownNum.setText(PostDetailHelper.formatCount(pd.getViews()));

        //时间
        setTvTime(d);

        //主楼
        setMainContent(d);

        // The poll section is built only when a poll exists and has at least one option, so a poll
        // with no options stays hidden.
        if (pd.getPoll() != null && !pd.getPoll().getOption().isEmpty()) {
            setupVoteView(pd.getTid(), pd.getPoll(), d.getAuthorid());
        }
        // getSortOptionList is expected to be non-null here; an empty list leaves the sort section
        // at its layout default.
        if (!pd.getSortOptionList().isEmpty()) {
            setupSortView(pd.getSortOptionList());
        }

        // The tag editor appears only when the stored user id equals the post author's id, so only
        // the author sees it.
        if (d.getAuthorid() == AppPrefs.getUid()) {
            ptv1.setTid(pd.getTid());
            ptv1.setClosedData(pd.getThread_tags());//被关闭的的AllPosTagBean
            // Tags stay open for editing until they have been edited once; after that hasTagEdited
            // makes the open status false.
            ptv1.setOpenStatus(!pd.hasTagEdited());
            ptv1.setVisibility(VISIBLE);
        }

        if (pd.getTopic() != null && !pd.getTopic().isEmpty()) {
            setupTopicViews(pd.getTopic());
        }
    }

    /**
     * A long press switches between the short date and the full date-time, with the view's tag
     * tracking which one is shown. For example, tag null → first press shows the date-time and
     * sets "jsonDate" → second press shows the date and sets "CommonDate" → third press shows the
     * date-time again.
     */
    private void setTvTime(PostDetail.DataEntity d) {
        tvTime.setText(TimeFormatter.formatDate(d.getDateline()));
        // Clearing the tag on each bind makes the first long press always move to the full
        // date-time, even when the view is reused.
        tvTime.setTag(null);
        tvTime.setOnLongClickListener(v -> {
            if ("jsonDate".equals(v.getTag())) {
                ((TextView) v).setText(TimeFormatter.formatDate(d.getDateline()));
                v.setTag("CommonDate");
            } else {
                ((TextView) v).setText(TimeFormatter.formatDateTime(TimeFormatter.toDateTime(d.getDateline())));
                v.setTag("jsonDate");
            }
            return true;
        });
    }

    /**
     * Walks the parsed segments in order and adds one view per segment to llPostMain; segment
     * types other than text, img and url add nothing.
     */
    private void setMainContent(PostDetail.DataEntity d) {
        picList = new ArrayList<>();
        List<PostDetail.DataEntity.MessageEntity> l = PostDetailHelper.parseMessages(d.getMessage());
        int l2 = l.size();
        // Removing the old children first keeps a repeated setData from stacking a second copy of
        // the body.
        llPostMain.removeAllViews();
        ArrayList<ImageView> ivs = new ArrayList<>();
        for (int m = 0; m < l2; m++) {
            PostDetail.DataEntity.MessageEntity mv = l.get(m);
            switch (mv.getType()) {
                case "text":
                    String s = mv.getContent();
                    mainText += s;
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate
                            (R.layout
                                    .item_post_detail_post_main_text, llPostMain, false);
                    // The filter is installed before setText because TextView runs its input
                    // filters on text passed to setText.
                    Tools.addInputFilters(tv, new NewlineSubscriptFilter());
                    tv.setText(s);
                    llPostMain.addView(tv);
                    break;
                case "img":
                    PostDetailHelper.addImageView(getContext(), LayoutInflater.from(getContext()), llPostMain,
                            picList, ivs, mv);
                    break;
                case "url":
                    if (mv.isBtn()) {
                        //按钮
                        TextView btn = (TextView) LayoutInflater.from(getContext()).inflate
                                (R.layout
                                        .items_post_textview_btnstyle, llPostMain, false);
                        mainText += mv.getBtn_content();
                        // An empty button label falls back to a fixed caption, but mainText still
                        // receives the raw label.
                        btn.setText(TextUtils.isEmpty(mv.getBtn_content()) ? "点击" : mv.getBtn_content());
                        btn.setOnClickListener(v -> CommonActivity.openUrl(v.getContext(), mv.getUrl()));
                        llPostMain.addView(btn);
                    } else {
                        //url
                        mainText += mv.getContent();
                        TextView tvu = (TextView) LayoutInflater.from(getContext()).inflate
                                (R.layout
                                        .items_post_textview, llPostMain, false);
                        PostDetailHelper.appendLinkText(tvu, mv.getContent(), mv.getUrl());
                        llPostMain.addView(tvu);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Configures the poll widget and sends a vote when an option is picked.
     */
    private void setupVoteView(int tid, Poll data, int authorid) {
        vv1.setVoteData(data.getOption(),data.getVoters(),data.getVote_id());
        boolean isLouZhu = authorid == AppPrefs.getUid();
        // Results mode (type 1) is used when the user has already voted, when the poll has
        // expired, or when the viewer is the author; only other viewers get the votable mode (type
        // 2).
        boolean isVote = data.hasVoted() || data.isExpiration() || isLouZhu;
        vv1.setType(isVote ? 1 : 2);
        vv1.setVisibility(View.VISIBLE);
        vv1.setOnVoteListener((v, selectedOptions) -> {
            AnalyticsEvents.logPostDetailContent("投票");
            // Only the first selected option is sent, wrapped as a one-element list.
            VoteOption o = (VoteOption) selectedOptions.get(0);
            DoctorApi.postVote2(v.getContext(), tid, Collections.singletonList(o))
                    .subscribe(new ErrorHandlingObserver<>());
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupSortView(@NonNull List<PostDetail.SortEntity.OptionlistEntity> list) {
        // Clearing first means a second call replaces the rows instead of appending duplicates.
        llSort.removeAllViews();
        for (PostDetail.SortEntity.OptionlistEntity o : list) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.l_detail_sort_item, llSort, false);
            // Builds the title span with HighlightUtil, passing a fixed accent colour, the option
            // title, black and the full-width colon.
            SpannableStringBuilder sb = HighlightUtil.highlight(Color.parseColor("#5E7EFF"), o.getTitle(), Color
                    .BLACK, "：");

            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitle.setText(sb);
            TextView tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            tvValue.setText(o.getValue());

            llSort.addView(itemView);
        }
        llSort.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the topic card and makes the whole card open the topic's detail screen.
     */
    private void setupTopicViews(@NonNull PostDetail.TopicEntity topic) {
        tvTopicTitle.setText(topic.getTitle());
        tvTopicDesc.setText(topic.getIntro());
        rlTopic.setOnClickListener((v) -> {
            AnalyticsEvents.logPostDetailContent("话题");
            TopicDetailActivity.start(v.getContext(), topic.getTopic_id());
        });
        rlTopic.setVisibility(View.VISIBLE);

    }

    /**
     * Lets the host set the header's stage label after setData has bound it.
     */
    public void setStage(String stageText) {
        civ1.setStage(stageText);
    }

}
