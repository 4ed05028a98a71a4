/*
 * Lists a user's replies, each row quoting the original message after its author's name and
 * showing the reply text, its time and its reply count. Message parts of type text and url
 * contribute their content, img parts become an "[图片]" placeholder, and other types add nothing.
 * Tapping a row opens the reply detail screen and, for the first ten rows only, logs an analytics
 * event tagged with the source type.
 */
package com.evnotra.doctor.ui.userspace;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ReplyBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.TimeFormatter;
import com.evnotra.lib.utilandview.view.DrawableCenterTextView;

import java.util.Collections;

/**
 * 回复 适配器
 */

public class UserReplyAdapter extends BaseRecyclerAdapter<ReplyBean> {

    /**
     * Supplied by the caller and passed unchanged to the analytics call when a row is opened.
     */
    private final int sourceType;

    public UserReplyAdapter(Context context, int sourceType) {
        // The adapter starts with Collections.emptyList(), which rejects additions, so this list
        // cannot be grown in place.
        super(context, Collections.emptyList());
        this.sourceType = sourceType;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_more_reply;
    }

    @Override
    protected void bindViewHolder(BaseRecyclerAdapter.BaseViewHolder2 viewHolder, int position) {
        TextView tvQuote = (TextView) viewHolder.getView(R.id.tv_quote);
        TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);
        TextView tvViewAll = (TextView) viewHolder.getView(R.id.tv_view_all);
        TextView tvDate = (TextView) viewHolder.getView(R.id.tv_right);
        DrawableCenterTextView tvDrawable = (DrawableCenterTextView) viewHolder.getView(R.id.tv_comment);
        TextView tvCommentCount = (TextView) viewHolder.getView(R.id.tv_comment_count);

        ReplyBean replyBean = getItem(position);

        StringBuilder sb = new StringBuilder();
        // The quoted message is flattened from its parts in order. For example, a text part "Hi"
        // followed by an img part gives "Hi[图片]".
        for (ReplyBean.MessageBean messageBean : replyBean.getMessage()) {
            switch (messageBean.getType()) {
                case "text":
                    sb.append(messageBean.getContent());
                    break;
                case "img":
                    sb.append("[图片]");
                    break;
                case "url":
                    sb.append(messageBean.getContent());
                    break;
            }
        }
        String userName = replyBean.getAuthor();
        // Html.fromHtml parses the whole string, so both the colored author name and the flattened
        // message are rendered as HTML. The font size is the dp value converted to pixels.
        tvQuote.setText(Html.fromHtml("<font color='#5A7CAB' size='" + DensityUtil.dip2px(12.0f) + "'>" + userName + "</font>:  " + sb.toString()));

        StringBuilder sb1 = new StringBuilder();
        // The reply's own parts are flattened with the same rule, but the result is set as plain
        // text.
        for (ReplyBean.ReplyMessageBean messageBean : replyBean.getReply_message()) {
            switch (messageBean.getType()) {
                case "text":
                    sb1.append(messageBean.getContent());
                    break;
                case "img":
                    sb1.append("[图片]");
                    break;
                case "url":
                    sb1.append(messageBean.getContent());
                    break;
            }
        }
        tvContent.setText(sb1.toString());
        tvDate.setText(TimeFormatter.formatTime(replyBean.getDateline()));
        tvDrawable.setText(String.valueOf(replyBean.getReply_count()));
        if (sourceType == 1) {
            tvCommentCount.setVisibility(View.GONE);
        } else {
            tvCommentCount.setVisibility(View.GONE);
        }
        // This is queued until after layout so the last line's ellipsis count is known. "View all"
        // appears only if that line was truncated.
        tvContent.post(() -> {
            int line = tvContent.getLineCount();
            Layout layout = tvContent.getLayout();
            boolean isOverFlow = layout != null && layout.getEllipsisCount(line - 1) > 0;
            tvViewAll.setVisibility(isOverFlow ? View.VISIBLE : View.GONE);
        });

        // position is captured at bind time and later becomes the analytics label.
        viewHolder.itemView.setOnClickListener(v -> openReplyDetail(replyBean, position));
    }

    private void openReplyDetail(ReplyBean replyBean, int position) {
        int topicId = replyBean.getTid();
        int replyId = replyBean.getPid();
        PostReplyDetailFragment.launch(context, topicId, replyId, false);
        // Only positions 0 to 9 are logged. Position 0 produces the label "回帖1".
        if (position < 10) {
            AnalyticsEvents.logMyReply(sourceType, "回帖" + (position + 1));
        }
    }
}
