/*
 * Runs a one-to-one chat screen for a single LeanCloud conversation, named by the conversation id
 * and user name passed in the start intent. setupViews builds the message list and then
 * loadConversation, which fetches the latest 20 messages; pulling the list down pages in older
 * ones through loadMore. Input, receipts and incoming messages arrive as EventBus events, and each
 * handler acts only when the event belongs to this conversation. Outgoing text, image and audio
 * all go through sendMessage, which shows the message first and refreshes it when the send
 * finishes. The toolbar shows a refund action unless the conversation is already marked refunded.
 */
package com.evnotra.doctor.ui.workshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.event.LCIMConversationReadStatusEvent;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarTextEvent;
import cn.leancloud.chatkit.event.LCIMMessageResendEvent;
import cn.leancloud.chatkit.event.LCIMMessageUpdatedEvent;
import cn.leancloud.chatkit.utils.LCIMAudioHelper;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.chatkit.utils.LCIMNotificationUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageOption;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.ui.other.RefundOrCloseActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.ConvListLoader;
import com.evnotra.doctor.util.ImageSelector;
import com.evnotra.doctor.util.SoftKeyboardUtil;
import com.evnotra.doctor.widget.chat.LCIMInputBottomBar;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends SimpleToolBarActivity {

    /**
     * The three fields below are filled by ConversationActivity_ViewBinding from the
     * activity_conversation layout.
     */
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.view_inputbottombar)
    LCIMInputBottomBar inputBottomBar;

    /**
     * Holds the messages on screen; the load, send and event paths all add to it or refresh it.
     */
    private ChatMessageAdapter adapter;
    /**
     * Kept as a field so scrollToBottom and loadMore can scroll to exact positions.
     */
    private LinearLayoutManager layoutManager;

    private SoftKeyboardUtil keyboardUtil;

    private String username;
    private String conversationId;

    /**
     * Stays null when no chat client is logged in, which is why onResume, onPause and every
     * onEvent handler check it first.
     */
    protected AVIMConversation conversation;

    /**
     * Opens the chat for conversationId with username as the title. A Context that is not an
     * Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added in that case.
     */
    public static void start(Context context, String conversationId, String username) {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("CONVERSATION_ID", conversationId);
        intent.putExtra("USERNAME", username);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built so events posted while history loads are not
        // missed; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Both extras must be read before setupViews, because setupToolbar and loadConversation
        // use them.
        username = intent.getStringExtra("USERNAME");
        conversationId = intent.getStringExtra("CONVERSATION_ID");

        // 初始化界面
        setupViews();

    }

    @Override
    public void onResume() {
        super.onResume();

        // While the screen is in front, the conversation id is tagged through
        // LCIMNotificationUtils; onPause removes the tag.
        if (null != conversation) {
            LCIMNotificationUtils.addTag(conversation.getConversationId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message that is still playing once the screen leaves the foreground.
        LCIMAudioHelper.getInstance().stopPlayer();
        if (null != conversation) {
            LCIMNotificationUtils.removeTag(conversation.getConversationId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (keyboardUtil != null) {
            // Removes the listener that setupViews added, so it no longer refers to this activity.
            keyboardUtil.removeKeyboardListener(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        setupToolbar(username);
        AVIMClient client = LCChatKit.getInstance().getClient();
        // Every later step needs a logged-in client, so without one the screen closes. In that
        // case conversation is never set.
        if (client == null) {
            ToastUtil.show("please login first!");
            finish();
            return;
        }

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lrv1.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(this, conversationId);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv1.setAdapter(lRecyclerViewAdapter);
        // Only pull-down paging is used, and it fetches older messages. New messages arrive
        // through events instead.
        lrv1.setLoadMoreEnabled(false);
        lrv1.setPullRefreshEnabled(true);
        lrv1.setOnRefreshListener(this::loadMore);

        loadConversation(client, conversationId);

        // 触摸收起键盘
        lrv1.setOnTouchListener((v, event) -> {
            inputBottomBar.hide();
            // Returning false lets the list still scroll after the input bar has been hidden.
            return false;
        });

        // 初始化软件盘监听
        keyboardUtil = new SoftKeyboardUtil();
        keyboardUtil.addKeyboardListener(this, (softKeyboardHeight, visible) -> {
            if (visible) {
                // Keeps the newest message visible above the keyboard when the keyboard opens.
                scrollToBottom();
            }
        });
    }

    private void setupToolbar(String toolbarTitle) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitle(toolbarTitle);
        ConvlistInfo.ListBean conversation = ConvListLoader.getInstance().getConversation(conversationId);
        // tvRight is the right-hand toolbar text. It is set only when ConvListLoader knows this
        // conversation. The status "已退款" shows a grey label with no click action; any other status
        // gets a clickable refund button.
        if (conversation != null && tvRight != null) {
            if ("已退款".equals(conversation.getStatus())) {
                tvRight.setText("已退款");
                tvRight.setTextColor(Color.parseColor("#666666"));
            } else {
                tvRight.setText("退款");
                tvRight.setOnClickListener(v -> {
                    openRefund();
                    AnalyticsEvents.logChatPage("退款");
                });
            }
        }
        // The back arrow goes to the workshop tab of MainActivity instead of just closing this
        // screen.
        toolbar.setNavigationOnClickListener(v -> {
            MainActivity.launch(ConversationActivity.this, MainActivity.TAB_WORKSHOP);
            finish();
        });
    }

    private void loadConversation(AVIMClient client, final String conversationId) {
        conversation = client.getConversation(conversationId);
        // Tags the input bar with the conversation id. The bar's events carry this tag, and the
        // onEvent handlers compare it with the id to ignore events meant for other chats.
        inputBottomBar.setTag(conversation.getConversationId());

        loadHistory();  // 加载历史消息
        LCIMNotificationUtils.addTag(conversationId);
    }

    /**
     * 加载历史记录，只加载一次
     */
    private void loadHistory() {
        // Asks for the 20 most recent messages. Only AVIMTypedMessage instances are kept, so the
        // adapter never sees plain AVIMMessage objects from the server.
        conversation.queryMessages(20, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                if (handleError(e)) {
                    List<AVIMMessage> msgs = new ArrayList<>();
                    for (AVIMMessage message : messages) {
                        if (message instanceof AVIMTypedMessage) {
                            msgs.add(message);
                        }
                    }
                    // The second argument to setMessages is true here; loadMore uses
                    // prependMessages instead.
                    adapter.setMessages(msgs, true);
                    scrollToBottom();
                    markRead();

                    // 以会话创建时间追加一条系统消息
                    AVIMMessage message = new AVIMMessage();
                    message.setFrom("system");
                    message.setMessageId(String.valueOf(System.currentTimeMillis()));
                    message.setTimestamp(conversation.getCreatedAt().getTime());
                    adapter.appendMessage(message);

                    // Fewer than 20 fetched messages is taken as the start of the conversation, so
                    // pull-down is switched off.
                    if (messages.size() < 20) {
                        lrv1.setPullRefreshEnabled(false);
                    }
                }
            }
        });
    }

    private void openRefund() {
        RefundOrCloseActivity.launch(this, 0, conversationId);
    }

    /**
     * 列表下拉刷新时，加载更早的消息
     */
    private void loadMore() {
        // The oldest message on screen is the anchor for the next page. With no messages there is
        // nothing to page from, so pull-down is turned off.
        AVIMMessage firstMsg = adapter.getFirstMessage();
        if (null == firstMsg) {
            lrv1.refreshComplete(0);
            lrv1.setPullRefreshEnabled(false);
        } else {
            // Fetches up to 20 messages older than the anchor's id and timestamp. As in
            // loadHistory, only typed messages are kept.
            conversation.queryMessages(firstMsg.getMessageId(), firstMsg.getTimestamp(), 20, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> messages, AVIMException e) {
                    if (handleError(e)) {
                        List<AVIMMessage> msgs = new ArrayList<>();
                        for (AVIMMessage message : messages) {
                            if (message instanceof AVIMTypedMessage) {
                                msgs.add(message);
                            }
                        }
                        if (msgs.size() > 0) {
                            adapter.prependMessages(msgs);
                            // For example, if 7 older messages arrive, the list scrolls to
                            // position 6, near the boundary between old and new rows, so the
                            // reader is not jumped to the top.
                            layoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                            lrv1.refreshComplete(msgs.size());
                        } else {
                            lrv1.refreshComplete(0);
                            lrv1.setPullRefreshEnabled(false);
                        }
                    } else {
                        lrv1.refreshComplete(0);
                        lrv1.setPullRefreshEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Takes one photo with the camera and sends it as an image message.
     */
    private void pickSingleImage() {
        ImageSelector instance = ImageSelector.create(this).setOnImageSelectCallBack(selectList -> {
            List<String> resultlist = ImageSelector.toPathList(selectList);

            for (String path : resultlist) {
                sendImage(path);
            }
        });
        instance.setMaxSelectNum(1);
        instance.openCamera();
    }

    /**
     * 选择多张图片发送
     */
    private void pickMultipleImages() {

        // Lets the user pick up to 9 gallery images. Each path is sent as its own image message.
        ImageSelector instance = ImageSelector.create(this).setOnImageSelectCallBack(selectList -> {
            List<String> list = ImageSelector.toPathList(selectList);
            for (String path : list) {
                sendImage(path);
            }
        });
        instance.setMaxSelectNum(9);
        instance.openGallery();
    }

    private void scrollToBottom() {
        // The last adapter position is the newest message, placed at the top edge with offset 0.
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }

    private void sendText(String content) {
        final AVIMTextMessage message = new AVIMTextMessage();
        message.setText(content);
        sendMessage(message);
    }

    private void sendImage(String path) {
        try {
            // If the image message cannot be built from the path, an IOException is raised. It is
            // logged and nothing is sent or shown.
            final AVIMImageMessage message = new AVIMImageMessage(path);
            sendMessage(message);
        } catch (IOException e) {
            LCIMLogUtils.logException(e);
        }
    }

    private void sendAudio(String path) {
        try {
            final AVIMAudioMessage message = new AVIMAudioMessage(path);
            sendMessage(message);
        } catch (IOException e) {
            LCIMLogUtils.logException(e);
        }
    }

    private void sendMessage(AVIMMessage message) {
        sendMessage(message, true);
    }

    /**
     * append is false only for resends, because the failed message is already in the list and only
     * needs its status redrawn.
     */
    private void sendMessage(AVIMMessage message, boolean append) {
        if (append) {
            adapter.appendMessage(message);
        }
        // The message is shown and the list scrolled before the network send, so the user sees it
        // at once.
        adapter.notifyDataSetChanged();
        scrollToBottom();
        AVIMMessageOption messageOption = new AVIMMessageOption();
        // Requests delivery receipts for the message.
        messageOption.setReceipt(true);
        conversation.sendMessage(message, messageOption, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                // Redraws the list on both success and failure so the row shows the message's
                // final status. Failures are only logged here; the resend event handles retries.
                adapter.notifyDataSetChanged();
                if (null != e) {
                    LCIMLogUtils.logException(e);
                }
            }
        });
        // Records this conversation in ChatKit's conversation item cache after each send.
        LCIMConversationItemCache.getInstance().insertConversation(conversationId);
    }

    /**
     * 处理消息错误
     */
    private boolean handleError(Exception e) {
        // Returns true when there was no error. Otherwise it logs the error and shows its message
        // as a toast, and the callers skip their success path.
        if (e != null) {
            LCIMLogUtils.logException(e);
            Toast.makeText(ConversationActivity.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
        return e == null;
    }

    /**
     * 更新已读状态
     */
    private void markRead() {
        // Calls read() only when the conversation has unread messages.
        if (conversation.getUnreadMessagesCount() > 0) {
            conversation.read();
        }
    }

    /**
     * 发送文本消息
     */
    public void onEvent(LCIMInputBottomBarTextEvent textEvent) {
        // Sends only non-empty text whose event tag matches this conversation's id.
        if (null != conversation && null != textEvent) {
            if (!TextUtils.isEmpty(textEvent.sendContent)
                    && conversation.getConversationId().equals(textEvent.tag)) {
                sendText(textEvent.sendContent);
            }
        }
    }

    /**
     * 收到消息
     */
    public void onEvent(LCIMIMTypeMessageEvent messageEvent) {
        // Matches by the event's conversation id, then appends the incoming message, scrolls to it
        // and marks the conversation read, since the user is looking at it.
        if (null != conversation && null != messageEvent
                && conversation.getConversationId().equals(messageEvent.conversation.getConversationId())) {
            adapter.appendMessage(messageEvent.message);
            adapter.notifyDataSetChanged();
            scrollToBottom();
            markRead();
        }
    }

    /**
     * 发送消息失败，重新发送
     */
    public void onEvent(LCIMMessageResendEvent messageResendEvent) {
        // Resends only messages of this conversation whose status is failed; other resend events
        // are ignored.
        if (null != conversation && null != messageResendEvent && null != messageResendEvent.message
                && conversation.getConversationId().equals(messageResendEvent.message.getConversationId())
                && AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed == messageResendEvent.message.getMessageStatus()
                && conversation.getConversationId().equals(messageResendEvent.message.getConversationId())) {
            sendMessage(messageResendEvent.message, false);
        }
    }

    /**
     * 按钮点击事件
     */
    public void onEvent(LCIMInputBottomBarEvent event) {
        // The event tag must match this conversation's id before any picker opens. Other actions
        // do nothing.
        if (null != conversation && null != event && conversation.getConversationId().equals(event.tag)) {
            switch (event.eventAction) {
                case 0: // 相册
                    pickMultipleImages();
                    break;
                case 1: // 拍照
                    pickSingleImage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 录音事件
     */
    public void onEvent(LCIMInputBottomBarRecordEvent recordEvent) {
        // Sends audio only for a non-empty file path, a matching tag and a recorded duration
        // greater than zero.
        if (null != conversation && null != recordEvent && !TextUtils.isEmpty(recordEvent.audioPath)
                && conversation.getConversationId().equals(recordEvent.tag)
                && recordEvent.audioDuration > 0) {
            sendAudio(recordEvent.audioPath);
        }
    }

    /**
     * 聊天消息状态改变
     */
    public void onEvent(LCIMConversationReadStatusEvent readStatusEvent) {
        if (null != conversation && null != readStatusEvent &&
                conversation.getConversationId().equals(readStatusEvent.conversationId)) {
            // Redraws every row so read receipts show the new status.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 聊天消息更新
     */
    public void onEvent(LCIMMessageUpdatedEvent updatedEvent) {
        if (null != conversation && null != updatedEvent && null != updatedEvent.message &&
                conversation.getConversationId().equals(updatedEvent.message.getConversationId())) {
            // Replaces the matching message in the adapter with the updated version.
            adapter.updateMessage(updatedEvent.message);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and then the workshop tab of MainActivity is
        // opened.
        super.onBackPressed();
        MainActivity.launch(this, MainActivity.TAB_WORKSHOP);
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_conversation;
    }
}
