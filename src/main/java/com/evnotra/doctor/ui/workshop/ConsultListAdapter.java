/*
 * Binds conversation summaries into item_conversation rows. Each row gets the avatar, loaded
 * through GlideHelper with the default avatar as placeholder, the user name, and the latest
 * content. The status field shows the formatted reply time. The adapter starts with an empty list
 * and gets its rows through the base adapter, and tapping a row opens HasCloseConversationActivity
 * for that row's question id and user name.
 */
package com.evnotra.doctor.ui.workshop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.lib.utilandview.utils.TimeFormatter;

import java.util.Collections;

public class ConsultListAdapter extends BaseRecyclerAdapter<ConvlistInfo.ListBean> {

    public ConsultListAdapter(Context context) {
        super(context, Collections.emptyList());
    }

    @Override
    protected void bindViewHolder(BaseViewHolder2 holder, int position) {
        final ImageView avatarView = (ImageView) holder.getView(R.id.iv_avatar);
        final TextView nameView = (TextView) holder.getView(R.id.tv_name);
        final TextView messageView = (TextView) holder.getView(R.id.tv_message);
        final TextView unreadView = (TextView) holder.getView(R.id.tv_unread);
        final TextView statusView = (TextView) holder.getView(R.id.tv_status);
        final ConvlistInfo.ListBean convItem = getItem(position);
        GlideHelper.with(avatarView).load(convItem.getAvatar()).placeholder(R.drawable.lcim_default_avatar_icon).into(avatarView);
        nameView.setText(convItem.getUname());
        // The unread badge is hidden on every bind, so a recycled row never keeps a badge from an
        // earlier item.
        unreadView.setVisibility(View.GONE);
        messageView.setText(convItem.getContent());
        // The status text holds the reply time formatted by TimeFormatter, not a conversation
        // state.
        statusView.setText(TimeFormatter.formatTime(convItem.getReply_time()));
        // The listener is set again on each bind and captures this position's item, so a recycled
        // view always opens the conversation it currently shows.
        holder.itemView.setOnClickListener(
                v -> HasCloseConversationActivity.start(context, convItem.getQuestion_id(), convItem.getUname()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_conversation;
    }
}
