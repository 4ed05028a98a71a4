package com.evnotra.doctor.ui.workshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.utils.LCIMConversationUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.util.ConvListLoader;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import java.util.Collections;
import java.util.List;

/**
 * Lists chat conversations. Each row's name, avatar and click target arrive through asynchronous
 * callbacks. The status text is read from the ConvListLoader cache.
 */
public class ConversationListAdapter extends BaseRecyclerAdapter<AVIMConversation> {

    public ConversationListAdapter(Context context) {
        // Starts with no items; rows appear only after data is supplied through the base adapter.
        super(context, Collections.emptyList());
    }

    @Override protected void bindViewHolder(BaseViewHolder2 holder, int position) {
        final ImageView avatarView = (ImageView) holder.getView(R.id.iv_avatar);
        final TextView nameView = (TextView) holder.getView(R.id.tv_name);
        final TextView messageView = (TextView) holder.getView(R.id.tv_message);
        final TextView unreadView = (TextView) holder.getView(R.id.tv_unread);
        final TextView statusView = (TextView) holder.getView(R.id.tv_status);
        final AVIMConversation conversation = getItem(position);
        // The click listener is attached only when the name callback runs, so ConversationActivity
        // always receives the resolved name as its title.
        LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
            @Override
            protected void internalDone0(String name, AVException e) {
                onNameLoaded(name, e);
            }

            protected void onNameLoaded(final String username, AVException e) {
                nameView.setText(username);
                holder.itemView.setOnClickListener(
                        v -> ConversationActivity.start(context, conversation.getConversationId(), username));
            }
        });
        LCIMConversationUtils.getConversationPeerIcon(conversation, new AVCallback<String>() {
            @Override
            protected void internalDone0(String avatarUrl, AVException e) {
                onAvatarLoaded(avatarUrl, e);
            }

            protected void onAvatarLoaded(String avatarUrl, AVException e) {
                GlideHelper.with(avatarView).load(avatarUrl).placeholder(R.drawable.lcim_default_avatar_icon).into(avatarView);
            }
        });

        setUnreadCount(unreadView, conversation);
        // When there is no last message, or its summary is empty, the conversation's messages are
        // queried instead.
        if (conversation.getLastMessage() == null) {
            loadLastMessage(conversation, messageView);
        } else {
            CharSequence messageSummary = getMessageSummary(context, conversation.getLastMessage());
            // Typed messages other than text, image or audio summarize to "", so they also fall
            // back to the query.
            if (TextUtils.isEmpty(messageSummary)) {
                loadLastMessage(conversation, messageView);
            } else {
                messageView.setText(messageSummary);
            }
        }
        // The conversation must already be cached by ConvListLoader.loadConversations before this
        // row binds.
        ConvlistInfo.ListBean convInfo = ConvListLoader.getInstance().getConversation(conversation.getConversationId());
        String convStatus = convInfo.getStatus();
        setStatusText(statusView, convStatus);
    }

    /**
     * Shows the newest queried message's summary. On an error, an empty result or an empty
     * summary, it shows the cached status text instead.
     */
    private void loadLastMessage(AVIMConversation conversation, TextView messageView) {
        conversation.queryMessages(new AVIMMessagesQueryCallback() {
            @Override public void done(List<AVIMMessage> lastMessages, AVIMException e) {
                if (e == null && lastMessages != null && lastMessages.size() > 0) {
                    // The last element of the result is treated as the newest message.
                    AVIMMessage lastMessage = lastMessages.get(lastMessages.size() - 1);
                    CharSequence messageSummary = getMessageSummary(context, lastMessage);
                    if (TextUtils.isEmpty(messageSummary)) {
                        ConvlistInfo.ListBean convInfo =
                                ConvListLoader.getInstance().getConversation(conversation.getConversationId());
                        String convStatus = convInfo.getStatus();
                        messageView.setText(convStatus);
                    } else {
                        messageView.setText(messageSummary);
                    }
                } else {
                    ConvlistInfo.ListBean convInfo =
                            ConvListLoader.getInstance().getConversation(conversation.getConversationId());
                    String convStatus = convInfo.getStatus();
                    messageView.setText(convStatus);
                }
            }
        });
    }

    /**
     * Text messages show their text, images and audio show a fixed bracketed label, and other
     * typed messages give "". Untyped messages show their raw content, and null gives "".
     */
    private static CharSequence getMessageSummary(Context context, AVIMMessage lastMessage) {
        if (lastMessage == null)
            return "";

        if (lastMessage instanceof AVIMTypedMessage) {
            AVIMReservedMessageType msgType =
                    AVIMReservedMessageType.getAVIMReservedMessageType(((AVIMTypedMessage) lastMessage).getMessageType());
            switch (msgType) {
                case TextMessageType:
                    return ((AVIMTextMessage) lastMessage).getText();
                case ImageMessageType:
                    return "[图片]";
                case AudioMessageType:
                    return "[语音]";
                default:
                    return "";
            }
        }
        return lastMessage.getContent();
    }


    /**
     * 设置小红点
     */
    private void setUnreadCount(TextView tv, AVIMConversation conversation) {
        // The badge is hidden for zero or a negative count, so its text only shows when count > 0.
        int count = conversation.getUnreadMessagesCount();
        tv.setText(String.valueOf(count));
        tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the two listed statuses get a trailing dot with 5dp padding. Any other text clears
     * both, so a recycled row never keeps an earlier dot.
     */
    private void setStatusText(TextView tv, String statusText) {
        tv.setText(statusText);
        switch (statusText) {
            case "待接单":
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.oval_waitting, 0);
                tv.setCompoundDrawablePadding(DensityUtil.dip2px(5.0F));
                break;
            case "进行中":
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.oval_ongoing, 0);
                tv.setCompoundDrawablePadding(DensityUtil.dip2px(5.0F));
                break;
            default:
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tv.setCompoundDrawablePadding(0);
                break;
        }
    }

    /**
     * Every row uses the same layout.
     */
    @Override public int getItemLayoutId(int viewType) {
        return R.layout.item_conversation;
    }
}
