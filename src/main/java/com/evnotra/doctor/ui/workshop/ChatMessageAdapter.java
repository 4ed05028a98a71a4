package com.evnotra.doctor.ui.workshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.messages.AVIMOperationMessage;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.widget.chat.ChatView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Rows of the live chat: the doctor's own messages on the right (view type 1), the patient's on
 * the left (0), and the "system" entry and operation messages as a centred tip (2), which ChatView
 * cannot show.
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter<AVIMMessage> {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_TIP = 2;

    /**
     * A time shows over a row when it is more than 5 minutes after the row above.
     */
    private static final long SHOW_TIME_GAP = 5 * 60 * 1000L;

    /**
     * The conversation the rows belong to; appendMessage drops messages of any other one.
     */
    private final String conversationId;

    public ChatMessageAdapter(Context context, String conversationId) {
        super(context, Collections.emptyList());
        this.conversationId = conversationId;
    }

    public void setMessages(List<AVIMMessage> messages, boolean clear) {
        addData(messages, clear);
    }

    /**
     * Messages with no conversation id (the local "system" entry) are always kept.
     */
    public void appendMessage(AVIMMessage message) {
        if (message.getConversationId() != null && !message.getConversationId().equals(conversationId)) {
            return;
        }
        data.add(message);
        notifyDataSetChanged();
    }

    /**
     * Older messages go on top, in the order given (oldest first).
     */
    public void prependMessages(List<AVIMMessage> messages) {
        data.addAll(0, messages);
        notifyDataSetChanged();
    }

    /**
     * The oldest message shown, the anchor for loading earlier ones; null when empty.
     */
    public AVIMMessage getFirstMessage() {
        return data.isEmpty() ? null : data.get(0);
    }

    /**
     * Replaces the row whose message has the same id.
     */
    public void updateMessage(AVIMMessage message) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getMessageId(), message.getMessageId())) {
                data.set(i, message);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        AVIMMessage message = data.get(position);
        if ("system".equals(message.getFrom()) || message instanceof AVIMOperationMessage) {
            return TYPE_TIP;
        }
        // A message being sent may not carry its sender yet; it is always the doctor's own.
        String from = message.getFrom();
        return from == null || from.equals(LCChatKit.getInstance().getCurrentUserId()) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    protected View createItemView(int viewType) {
        // Chat rows are built in code; tips are inflated from getItemLayoutId.
        return viewType == TYPE_TIP ? null : new ChatView(context, viewType == TYPE_RIGHT);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == TYPE_TIP ? R.layout.item_chat_system : 0;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder2 holder, int position) {
        AVIMMessage message = getItem(position);
        if (getItemViewType(position) != TYPE_TIP) {
            ((ChatView) holder.itemView).setData(message, shouldShowTime(position));
            return;
        }
        TextView timeView = holder.getView(R.id.tv_time);
        TextView contentView = holder.getView(R.id.tv_content);
        timeView.setText(formatTime(message.getTimestamp()));
        if (message instanceof AVIMOperationMessage) {
            contentView.setText("问诊状态：" + ((AVIMOperationMessage) message).getStatusName());
        } else {
            contentView.setText("问诊开始");
        }
    }

    private boolean shouldShowTime(int position) {
        if (position == 0) {
            return true;
        }
        return data.get(position).getTimestamp() - data.get(position - 1).getTimestamp() > SHOW_TIME_GAP;
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatTime(long millis) {
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(millis));
    }
}
