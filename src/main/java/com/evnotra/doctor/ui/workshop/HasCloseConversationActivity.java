package com.evnotra.doctor.ui.workshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ConvDetailBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

/**
 * Shows the saved message history of one closed consultation, loaded once from DoctorApi by
 * question id, in a list with both refresh and paging turned off. A tip header explains that the
 * consultation can no longer be messaged, until the user taps it away; the dismissal is stored in
 * AppPrefs.
 */
public class HasCloseConversationActivity extends SimpleToolBarActivity {

    @BindView(R.id.view_head)
    View headView;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;

    private ChatDetailAdapter adapter;
    private String questionId;

    /**
     * The numeric id is stored as a String extra under QUESTION_ID, and readIntent reads it back
     * as a String.
     */
    public static void start(Context context, int conversationId, String userName) {
        Intent intent = new Intent(context, HasCloseConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("QUESTION_ID", String.valueOf(conversationId));
        intent.putExtra("USERNAME", userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run first, because loadDetail in setupViews sends questionId.
        readIntent();
        setupViews();
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_has_close_conversation;
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lrv1.setLayoutManager(layoutManager);
        adapter = new ChatDetailAdapter(this);
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrv1.setAdapter(recyclerViewAdapter);
        // The detail is fetched whole in a single request, so neither pull-down nor load-more is
        // enabled.
        lrv1.setLoadMoreEnabled(false);
        lrv1.setPullRefreshEnabled(false);

        loadDetail();

        // The tip header appears only until AppPrefs records that it was dismissed.
        if (!AppPrefs.isConversationCloseTip()) {
            headView.setVisibility(View.VISIBLE);
            tvContent.setText("问诊关闭超过24小时将不能再发送信息");
            headView.setOnClickListener(v -> hideHeadView());
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        questionId = intent.getStringExtra("QUESTION_ID");
        String userName = intent.getStringExtra("USERNAME");
        // Besides reading the extras, this styles the toolbar and uses the user name as its title.
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitle(userName);
    }

    private void loadDetail() {
        DoctorApi.fetchConvDetail(this, questionId)
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object obj) {
                        onDetailLoaded((ConvDetailBean) obj);
                    }

                    public void onDetailLoaded(ConvDetailBean bean) {
                        super.onNext(bean);
                        List<ConvDetailBean.ListBean> list = bean.getList();
                        // The loaded rows are passed to addData with true; failures go to
                        // ErrorHandlingObserver's default handling.
                        adapter.addData(list, true);
                    }
                });
    }

    private void hideHeadView() {
        // The flag is saved before the header is hidden, so the tip does not return on later
        // opens.
        AppPrefs.setConversationCloseTip();
        headView.setVisibility(View.GONE);
    }
}
