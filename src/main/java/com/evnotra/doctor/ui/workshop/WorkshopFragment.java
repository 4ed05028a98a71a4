/*
 * Drives the doctor's workbench list from the IM login through to the shown rows. onViewCreated
 * calls loginIm, which reuses an open client or fetches login info and calls openIm. Both then
 * reach loadConversations, which queries the IM conversations, filters them by the server's answer
 * and hands the rows to showConversations. Every failure along the way ends in showConversations
 * with an empty list, so the pull-refresh indicator stops and the empty text shows. After that,
 * pull-to-refresh, onResume, onHiddenChanged and each EventBus message event rerun
 * loadConversations.
 */
package com.evnotra.doctor.ui.workshop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.entity.LoginImInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.ConvListLoader;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台: the open consultations of the doctor. It logs the doctor into the IM first (the client id
 * comes from the server), then lists the IM conversations the server reports as unfinished
 * consultations, with their status from ConvListLoader.
 */
public class WorkshopFragment extends SimpleToolBarFragment {

    /**
     * These fields are set by WorkshopFragment_ViewBinding when the view is bound and nulled on
     * unbind, so they stay non-private.
     */
    @BindView(R.id.ll_closed_conv)
    View llClosedConv;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Holds the rows. showConversations replaces all of them at once rather than appending.
     */
    private ConversationListAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_workshop;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is paired with the unregister in onDestroyView, so events only arrive while lrv1
        // and tvEmpty exist. greenrobot EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        initToolbar();

        lrv1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ConversationListAdapter(context);
        // LRecyclerViewAdapter wraps the real adapter to add the pull-refresh header rows.
        lrv1.setAdapter(new LRecyclerViewAdapter(adapter));
        // The whole list comes in one answer, so there is no next page to load.
        lrv1.setLoadMoreEnabled(false);
        lrv1.setPullRefreshEnabled(true);
        // A pull reruns the whole chain, including the IM login when no client is open yet.
        lrv1.setOnRefreshListener(this::loadConversations);

        llClosedConv.setOnClickListener(v -> {
            AnalyticsEvents.logWorkbench("已关闭的问诊");
            HasCloseConvListActivity.start(context);
        });

        // This is the only start of the load chain when the view is first created.
        loginIm();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back from a chat the unread counts and last messages have changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no client yet, the login started in onViewCreated is still running and will load
        // the list itself, so a second login is not started here.
        if (!isHidden() && LCChatKit.getInstance().getClient() != null) {
            loadConversations();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && LCChatKit.getInstance().getClient() != null) {
            loadConversations();
        }
    }

    private void initToolbar() {
        toolbar.setTitle("工作台");
        // The tab has nothing to go back to.
        toolbar.setNavigationIcon(null);
        // tvRight may be absent from the toolbar layout.
        if (tvRight != null) {
            tvRight.setText("更多");
            tvRight.setOnClickListener(v -> DialogUtils.showWorkshopPopup(getActivity(), tvRight));
        }
    }

    /**
     * Opens the IM client with the client id the server gives; an already open client is reused.
     */
    private void loginIm() {
        if (LCChatKit.getInstance().getClient() != null) {
            loadConversations();
            return;
        }
        DoctorApi.fetchLeanCloudLoginInfo(context)
                .subscribe(new ErrorHandlingObserver<LoginImInfo>() {
                    @Override
                    public void onNext(LoginImInfo loginImInfo) {
                        // The login info is stored before the IM is opened with it.
                        AppPrefs.saveImInfo(loginImInfo);
                        openIm(loginImInfo.getClient_id());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // An empty list still ends the refresh and shows the empty text.
                        showConversations(new ArrayList<>());
                    }
                });
    }

    private void openIm(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            showConversations(new ArrayList<>());
            return;
        }
        // When opening fails, the toast asks for a pull to refresh, which reruns
        // loadConversations.
        LCChatKit.getInstance().open(clientId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e != null) {
                    ToastUtil.show("聊天服务连接失败，请下拉重试");
                    showConversations(new ArrayList<>());
                } else {
                    loadConversations();
                }
            }
        });
    }

    /**
     * The IM conversations of the doctor, then their consultation info from the server; only the
     * open consultations among them are listed.
     */
    private void loadConversations() {
        AVIMClient client = LCChatKit.getInstance().getClient();
        // Without a client, loginIm runs first and calls back into loadConversations once the
        // client is open.
        if (client == null) {
            loginIm();
            return;
        }
        client.getConversationsQuery().findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> conversations, AVIMException e) {
                // A query error and an empty result are shown the same way, as an empty list.
                if (e != null || conversations == null || conversations.isEmpty()) {
                    showConversations(new ArrayList<>());
                    return;
                }
                List<String> ids = new ArrayList<>();
                for (AVIMConversation conversation : conversations) {
                    ids.add(conversation.getConversationId());
                }
                // The ids go out as one comma-joined string, e.g. "c1,c2,c3". The callback's list
                // may be null, which isOpen handles.
                ConvListLoader.getInstance().loadConversations(TextUtils.join(",", ids), unFinishConvList -> {
                    List<AVIMConversation> open = new ArrayList<>();
                    // Filtering walks the IM query result, so the rows keep the IM's order.
                    for (AVIMConversation conversation : conversations) {
                        if (isOpen(unFinishConvList, conversation.getConversationId())) {
                            open.add(conversation);
                        }
                    }
                    showConversations(open);
                });
            }
        });
    }

    /**
     * The server answers with the unfinished consultations among the ids. Without an answer (a
     * cache hit or an error) every conversation already cached is listed.
     */
    private static boolean isOpen(@Nullable List<ConvlistInfo.ListBean> unFinishConvList, String convId) {
        if (unFinishConvList == null) {
            return ConvListLoader.getInstance().getConversation(convId) != null;
        }
        for (ConvlistInfo.ListBean item : unFinishConvList) {
            // Null entries are skipped; a conversation counts as open when its id equals an
            // entry's conv_id.
            if (item != null && convId.equals(item.getConv_id())) {
                return true;
            }
        }
        return false;
    }

    private void showConversations(List<AVIMConversation> conversations) {
        adapter.addData(conversations, true);
        // The row count tells the list that the pull refresh has finished.
        lrv1.refreshComplete(conversations.size());
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A new message changes a row's unread count and last message.
     */
    public void onEventMainThread(LCIMIMTypeMessageEvent event) {
        // Each new message reloads the whole list from the IM and the server.
        loadConversations();
    }
}
