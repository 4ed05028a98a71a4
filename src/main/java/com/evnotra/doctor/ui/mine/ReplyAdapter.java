/*
 * Renders each of the user's forum replies as a row. The quoted original message and the reply
 * text are each flattened from their typed parts into one string, and the row also shows the reply
 * time and reply count. After layout, the "view all" label is shown only when the reply text is
 * cut off on its last line. Tapping a row opens the reply detail for that thread and post, and the
 * first ten positions also log an analytics event tagged with the source passed to the
 * constructor.
 */
package com.evnotra.doctor.ui.mine;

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

public class ReplyAdapter extends BaseRecyclerAdapter<ReplyBean> {
    /**
     * Analytics source value passed through to AnalyticsEvents.logMyReply; ReplyFragment supplies
     * 1.
     */
    private int source;

    public ReplyAdapter(Context context, int source) {
        // Starts with no rows; the owning fragment fills it later through addData.
        super(context, Collections.emptyList());
        this.source = source;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder2 holder, int position) {
        TextView tvQuote = (TextView) holder.getView(R.id.tv_quote);// 引用部分
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        TextView tvViewAll = (TextView) holder.getView(R.id.tv_view_all);// 查看全文
        TextView tvRight = (TextView) holder.getView(R.id.tv_right);
        DrawableCenterTextView tvComment = (DrawableCenterTextView) holder.getView(R.id.tv_comment);// 评论
        TextView tvCommentCount = (TextView) holder.getView(R.id.tv_comment_count);// 评论
        ReplyBean bean = getItem(position);
        StringBuilder stringBuilderQuote = new StringBuilder();
        // Text and url parts add their content as is, img parts add a placeholder label and any
        // other type adds nothing, so parts text "hi", img, url "x" read "hi[图片]x".
        for (ReplyBean.MessageBean messageBean : bean.getMessage()) {
            String type = messageBean.getType();
            if (type.equals("text")) {
                stringBuilderQuote.append(messageBean.getContent());
            } else if (type.equals("img")) {
                stringBuilderQuote.append("[图片]");
            } else if (type.equals("url")) {
                stringBuilderQuote.append(messageBean.getContent());
            }
        }
        String author = bean.getAuthor();
        // The author name is wrapped in a colored font tag and followed by a colon and two spaces
        // before the quote, then parsed as HTML so only the name is tinted.
        tvQuote.setText(Html.fromHtml("<font color='#5A7CAB' size='" + DensityUtil.dpToPx(12.0F) + "'>" + author + "</font>:"+"  "+stringBuilderQuote.toString()));
        StringBuilder stringBuilderReply = new StringBuilder();
        // Same flattening rules as the quote, applied to the reply's own parts.
        for (ReplyBean.ReplyMessageBean messageBean : bean.getReply_message()) {
            String type = messageBean.getType();
            if (type.equals("text")) {
                stringBuilderReply.append(messageBean.getContent());
            } else if (type.equals("img")) {
                stringBuilderReply.append("[图片]");
            } else if (type.equals("url")) {
                stringBuilderReply.append(messageBean.getContent());
            }
        }
        tvContent.setText(stringBuilderReply.toString());
        tvRight.setText(TimeFormatter.formatTime(bean.getDateline()));
        tvComment.setText(String.valueOf(bean.getReply_count()));

        // Posted so it runs after the TextView has been laid out, since line count and layout are
        // not ready during binding; a still-null layout is treated as not truncated.
        tvContent.post(() -> {
            int lineCount = tvContent.getLineCount();
            Layout layout = tvContent.getLayout();
            // Only the last line's ellipsis count is checked, so the label appears when the line
            // limit cut off the tail of the text.
            tvViewAll.setVisibility(layout != null && layout.getEllipsisCount(lineCount - 1) > 0 ? View.VISIBLE : View.GONE);
        });

        holder.itemView.setOnClickListener(v -> onItemClicked(bean, position));
    }


    /**
     * Opens the detail screen with the reply's tid and pid. The logged label is "回帖" plus the
     * 1-based position, so position 0 logs "回帖1", and positions 10 and above log nothing.
     */
    private void onItemClicked(ReplyBean bean, int position) {
        int tid = bean.getTid();
        int pid = bean.getPid();
        PostReplyDetailFragment.launch(context, tid, pid, false);
        if (position < 10) {
            AnalyticsEvents.logMyReply(source, "回帖" + (position + 1));
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_more_reply;
    }

}
