/*
 * Runs a community search screen that shows one of three panes at a time: tags plus history,
 * keyword suggestions while the user types, and a paged result list. Typing switches between the
 * first two panes. Every search path funnels into searchKeyword, whether it starts from the search
 * button, a tag, a history row, a keyword row or the incoming "query" extra. searchKeyword cleans
 * the text, records it in history, shows the result list and requests pages of 20. The first
 * page's response also fills a header of wiki, user, ask-reply and topic previews. The header is
 * inflated once and rebound on each new search, while load-more requests advance the shared page
 * counter.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.CommunitySearchTag;
import com.evnotra.doctor.entity.SearchThreadResult;
import com.evnotra.doctor.entity.SearchThreadResult.AskReply;
import com.evnotra.doctor.entity.SearchThreadResult.SearchThread;
import com.evnotra.doctor.entity.SearchThreadResult.SimpleSearchUser;
import com.evnotra.doctor.entity.SearchThreadResult.WikiEntry;
import com.evnotra.doctor.entity.TopicBean;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.widget.TopBarSearchWidget;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.listener.SimpleTextWatcher;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.KeyboardUtil;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunitySearchActivity extends SimpleToolBarActivity implements CommunitySearchHistoryAdapter.OnDeleteHistoryListener {

    @BindView(R.id.tbsw_1)
    TopBarSearchWidget topBarSearchWidget;
    @BindView(R.id.gv_tag)
    GridView gvTag;
    @BindView(R.id.community_search_tag_layout)
    LinearLayout llSearchTagLayout;
    @BindView(R.id.community_search_history_list)
    ListView lvSearchHistory;
    @BindView(R.id.community_search_history_layout)
    LinearLayout llSearchHistoryLayout;
    @BindView(R.id.ll_tag_history)
    LinearLayout llTagHistory;
    @BindView(R.id.lv_keyword)
    ListView lvKeyword;
    @BindView(R.id.community_search_list)
    LRecyclerView mPullDownView;

    private CommunityTagAdapter tagAdapter;
    private CommunitySearchHistoryAdapter historyAdapter;
    private CommunitySearchKeywordAdapter keywordAdapter;
    private SearchThreadAdapter resultAdapter;
    private LRecyclerViewAdapter recyclerAdapter;

    /**
     * Next page to request: reset to 1 by a fresh search and incremented after each successful
     * response.
     */
    private int page = 1;

    /**
     * Inflated on the first page-1 response and added to the adapter only once; later searches
     * rebind the same view.
     */
    private View headerView;

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; a null query makes
     * onCreate show tags and history instead of searching.
     */
    public static void launch(Context context, @Nullable String query) {
        Intent i = new Intent(context, CommunitySearchActivity.class);
        i.putExtra("query", query);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The screen uses its own search widget, so the base toolbar is hidden as soon as the
        // layout is set.
        toolBarHelper.hideToolbar();
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.community_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The cleanup runs before the empty check, so a query that the helper reduces to empty
        // opens the tag/history pane rather than searching.
        String searchWord = HighlightUtil.removeSpecialChars(getIntent().getStringExtra("query"));
        if (!TextUtils.isEmpty(searchWord)) {
            topBarSearchWidget.setSearchWord(searchWord);
            // Posting to the list defers the search until the view has been attached, after the
            // rest of onCreate has run.
            mPullDownView.post(() -> searchKeyword(false));
        } else {
            showTagHistory();
        }
        // Tags load whether or not an initial search runs.
        loadSearchTags();
        topBarSearchWidget.toEditMode();
    }

    public void initViews() {
        initSearchBar();
        initTagGrid();
        initHistoryList();
        initKeywordList();
        initResultList();
    }

    private void initSearchBar() {
        // 1: 返回, 3: 搜索, 2: 清除输入
        topBarSearchWidget.setOnButtonClickListener(type -> {
            if (type == 1) {
                finish();
            } else if (type == 3) {
                AnalyticsEvents.logSearchPage("搜索");
                searchKeyword(false);
            } else if (type == 2) {
                // This branch only logs the event; it changes no pane itself.
                AnalyticsEvents.logSearchPage("清除输入");
            }
        });
        topBarSearchWidget.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // Non-empty text shows the suggestion pane; empty text returns to tags and history
                // and clears the suggestions with an empty list.
                if (!TextUtils.isEmpty(input.toString())) {
                    showKeywordList();
                } else {
                    showTagHistory();
                    keywordAdapter.addData(new ArrayList<>(), true);
                }
            }
        });
    }

    private void initTagGrid() {
        tagAdapter = new CommunityTagAdapter(this);
        gvTag.setAdapter(tagAdapter);
        gvTag.setOnItemClickListener((parent, view, position, id) -> {
            CommunitySearchTag tag = (CommunitySearchTag) parent.getItemAtPosition(position);
            if (tag == null) {
                return;
            }
            // A tag whose link starts with "http" opens as a web page; otherwise its text becomes
            // the search word and a fresh search runs. A null item is ignored.
            if (!TextUtils.isEmpty(tag.link) && tag.link.startsWith("http")) {
                CommonActivity.openUrl(this, tag.link);
            } else {
                topBarSearchWidget.setSearchWord(tag.tag);
                searchKeyword(false);
            }
        });
    }

    private void initHistoryList() {
        historyAdapter = new CommunitySearchHistoryAdapter(this);
        historyAdapter.setOnDeleteHistoryListener(this);
        lvSearchHistory.setAdapter(historyAdapter);
        lvSearchHistory.setOnItemClickListener((parent, view, position, id) -> {
            showResultList();
            // History entries are plain strings, so the tapped one is used directly as the search
            // word.
            String searchWord = (String) parent.getItemAtPosition(position);
            topBarSearchWidget.setSearchWord(searchWord);
            searchKeyword(false);
        });
    }

    private void initKeywordList() {
        keywordAdapter = new CommunitySearchKeywordAdapter(this);
        lvKeyword.setAdapter(keywordAdapter);
        lvKeyword.setOnItemClickListener((parent, view, position, id) -> {
            String keyword = (String) parent.getItemAtPosition(position);
            topBarSearchWidget.setSearchWord(keyword);
            searchKeyword(false);
        });
    }

    private void initResultList() {
        mPullDownView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView.ItemDecoration dividerLine = Tools.createDivider(this,
                ContextCompat.getColor(this, R.color.lin_dividers_gray),
                DensityUtil.dip2px(1f), 1);
        mPullDownView.addItemDecoration(dividerLine);

        resultAdapter = new SearchThreadAdapter(this, new ArrayList<>());
        recyclerAdapter = new LRecyclerViewAdapter(resultAdapter);
        mPullDownView.setAdapter(recyclerAdapter);

        // Pull-to-refresh is off; the only list gesture is load-more, which continues from the
        // current page.
        mPullDownView.setPullRefreshEnabled(false);
        mPullDownView.setOnLoadMoreListener(() -> {
            searchKeyword(true);
        });
    }

    private void loadSearchTags() {
        DoctorApi.fetchSearchTags(this).subscribe(new ErrorObserver() {
            @Override
            public void onNext(Object o) {
                // The response is cast unchecked to a tag list; an empty list hides the tag
                // section, while a non-empty one is handed to the adapter.
                showTags((List<CommunitySearchTag>) o);
            }

            private void showTags(List<CommunitySearchTag> tags) {
                if (!tags.isEmpty()) {
                    tagAdapter.addData(tags, true);
                    llSearchTagLayout.setVisibility(View.VISIBLE);
                } else {
                    llSearchTagLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each of the three show methods sets all three panes, so exactly one is visible. This one
     * also reloads history from prefs, so queries recorded by recent searches appear.
     */
    private void showTagHistory() {
        llTagHistory.setVisibility(View.VISIBLE);
        lvKeyword.setVisibility(View.GONE);
        mPullDownView.setVisibility(View.GONE);
        refreshSearchHistory();
    }

    private void showKeywordList() {
        llTagHistory.setVisibility(View.GONE);
        lvKeyword.setVisibility(View.VISIBLE);
        mPullDownView.setVisibility(View.GONE);
    }

    private void showResultList() {
        llTagHistory.setVisibility(View.GONE);
        lvKeyword.setVisibility(View.GONE);
        mPullDownView.setVisibility(View.VISIBLE);
    }

    private void searchKeyword(boolean loadMore) {
        String query = HighlightUtil.removeSpecialChars(topBarSearchWidget.getSearchWord());
        // An empty or whitespace-only query shows a toast and stops before anything is logged,
        // recorded or requested.
        if (TextUtils.isEmpty(query) || query.trim().isEmpty()) {
            ToastUtil.show("请输入关键词～(特殊字符是不能检索的哦～)");
            return;
        }
        AnalyticsEvents.logSearchPageValue("输入字数", query.length());
        KeyboardUtil.hideSoftInput(this);
        // The query is stored in history before the request is sent, so it stays there even if the
        // request fails.
        AppPrefs.addHistoryStr(query);
        showResultList();
        requestSearch(query, loadMore);
    }

    private void requestSearch(String query, boolean loadMore) {
        // The third DialogObserver argument is true only for fresh searches.
        if (!loadMore) {
            page = 1;
        }
        DoctorApi.searchThreads(this, query, page, 20)
                .compose(new DialogObserver(this, null, !loadMore))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((SearchThreadResult) o);
                    }

                    private void handleResult(SearchThreadResult result) {
                        // This check runs before the increment, so only the response to a page-1
                        // request rebinds the header.
                        if (page == 1) {
                            if (headerView == null) {
                                headerView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.l_search_thread_header, mPullDownView, false);
                                recyclerAdapter.addHeaderView(headerView);
                            }
                            bindSearchHeader(headerView,
                                    result.wiki,
                                    result.user_data,
                                    result.ask_reply,
                                    result.thread_topic);
                        }
                        // Example: a fresh search requests page 1 and its response sets page to 2,
                        // so the next load-more asks for page 2. An error skips this line, and a
                        // retry asks for the same page.
                        page++;
                        // The flag is true only for fresh searches, and appendResults then also
                        // scrolls back to the top.
                        appendResults(result.data, !loadMore);
                        // A null data list counts as 0 rows when reporting completion to the list.
                        int count = result.data != null ? result.data.size() : 0;
                        mPullDownView.refreshComplete(count);
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        super.onError(errCode, message);
                        // The list is told 0 rows arrived so its loading state ends on failure
                        // too.
                        mPullDownView.refreshComplete(0);
                    }
                });
    }

    private void bindSearchHeader(@NonNull View headerView,
                                  @Nullable List<WikiEntry> wikis,
                                  @Nullable List<SimpleSearchUser> users,
                                  @Nullable List<AskReply> askReplies,
                                  @Nullable List<TopicBean> topics) {
        // Previews are capped at 2 wiki entries, 4 users, 2 ask replies and 5 topics; a null list
        // becomes empty, which hides that box. hasMore uses the full topic count: 7 topics show 5
        // with the "more" button, while exactly 5 show no button.
        bindWikiResults(headerView, wikis == null ? Collections.emptyList() : wikis.subList(0, Math.min(wikis.size(), 2)));
        bindUserResults(headerView, users == null ? Collections.emptyList() : users.subList(0, Math.min(users.size(), 4)));
        bindAskReplyResults(headerView, askReplies == null ? Collections.emptyList() : askReplies.subList(0, Math.min(askReplies.size(), 2)));
        boolean hasMore = topics != null && topics.size() > 5;
        bindTopicResults(headerView, topics == null ? Collections.emptyList() : topics.subList(0, Math.min(topics.size(), 5)), hasMore);
    }

    /**
     * The header is reused, so old rows are removed first and the click listener is set again on
     * every bind; the whole box is hidden when the list is empty.
     */
    private void bindWikiResults(View header, List<WikiEntry> wikis) {
        header.findViewById(R.id.btn_wiki_more).setOnClickListener(v -> {
            AnalyticsEvents.logSearchBaike("更多百科");
            CommonActivity.openUrl(v.getContext(), ApiConfig.WIKI_URL);
        });
        LinearLayout llWikiResult = (LinearLayout) header.findViewById(R.id.ll_wiki_result);
        llWikiResult.removeAllViews();
        if (Tools.hasItems(wikis)) {
            for (int i = 0, last = wikis.size(); i < last; i++) {
                WikiEntry entry = wikis.get(i);
                View wikiView = LayoutInflater.from(this).inflate(R.layout.l_search_thread_wiki, llWikiResult, false);
                ImageView ivHead = wikiView.findViewById(R.id.civ_head);
                GlideHelper.with(ivHead).load(entry.icon).into(ivHead);
                ((TextView) wikiView.findViewById(R.id.tv_title)).setText(entry.title);
                ((TextView) wikiView.findViewById(R.id.tv_content)).setText(
                        HighlightUtil.highlight(entry.content, entry.words, ContextCompat.getColor(this, R.color.major_click_txt)));
                // The lambda needs an effectively final copy of the loop index.
                int finalI = i;
                wikiView.setOnClickListener(v -> {
                    AnalyticsEvents.logSearchBaike("百科" + finalI + "1");
                    CommonActivity.openUrl(v.getContext(), entry.url);
                });
                llWikiResult.addView(wikiView);
            }
        }
        header.findViewById(R.id.ll_wiki_box).setVisibility(Tools.hasItems(wikis) ? View.VISIBLE : View.GONE);
    }

    private void bindUserResults(@NonNull View headerView, @NonNull List<SimpleSearchUser> searchUsers) {
        headerView.findViewById(R.id.btn_user_more_result)
                .setOnClickListener(v -> UserSearchActivity.start(getContext(), topBarSearchWidget.getSearchWord()));
        LinearLayout llSearchUserResult = (LinearLayout) headerView.findViewById(R.id.ll_user_result);
        llSearchUserResult.removeAllViews();
        if (Tools.hasItems(searchUsers)) {
            for (SimpleSearchUser searchUser : searchUsers) {
                View view = LayoutInflater.from(this).inflate(R.layout.l_search_thread_user, llSearchUserResult, false);
                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                GlideHelper.with(ivHead)
                        .load(searchUser.avatar)
                        .into(ivHead);
                ((TextView) view.findViewById(R.id.tv_name)).setText(HighlightUtil.highlight(searchUser.username,
                        searchUser.words,
                        ContextCompat.getColor(this, R.color.major_click_txt)));
                // Width 0, height MATCH_PARENT (-1) and weight 1 make up to four user rows share
                // the width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
                view.setOnClickListener(v -> {
                    UserSpaceActivity.launch(getContext(), (int)searchUser.uid);
                });
                llSearchUserResult.addView(view, params);
            }
        }
        headerView.findViewById(R.id.ll_user_box).setVisibility(Tools.hasItems(searchUsers) ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void bindAskReplyResults(@NonNull View headerView, @NonNull List<AskReply> askReplies) {
        headerView.findViewById(R.id.btn_ask_reply_more_result).setOnClickListener(v -> {
            String query = "";
            // The keyword is URL-encoded as UTF-8; if encoding throws, an empty keyword is sent.
            try {
                query = URLEncoder.encode(topBarSearchWidget.getSearchWord(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            CommonActivity.openUrl(getContext(), "https://m.site.example/zhuanjia/search.html?keyword=" + query);
        });
        LinearLayout llSearchAskReplyResult = (LinearLayout) headerView.findViewById(R.id.ll_ask_reply_result);
        llSearchAskReplyResult.removeAllViews();
        if (Tools.hasItems(askReplies)) {
            for (AskReply askReply : askReplies) {
                View view = LayoutInflater.from(this).inflate(R.layout.l_search_thread_ask_reply, llSearchAskReplyResult, false);
                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
                GlideHelper.with(ivHead)
                        .load(askReply.avatar)
                        .into(ivHead);
                ((TextView) view.findViewById(R.id.tv_author_info)).setText(askReply.doctor_name + " " + askReply.clinic_name);
                ((TextView) view.findViewById(R.id.tv_content)).setText(HighlightUtil.highlight(askReply.content,
                        askReply.words,
                        ContextCompat.getColor(this, R.color.major_click_txt)));
                ((TextView) view.findViewById(R.id.tv_reply)).setText(askReply.reply);
                view.setOnClickListener(v -> CommonActivity.openUrl(getContext(), askReply.url));
                llSearchAskReplyResult.addView(view);
            }
        }
        headerView.findViewById(R.id.ll_ask_reply_box).setVisibility(Tools.hasItems(askReplies) ? View.VISIBLE : View.GONE);
    }

    private void bindTopicResults(View headerView, List<TopicBean> topics, boolean hasMoreTopic) {
        View moreResult = headerView.findViewById(R.id.btn_thread_topic_more_result);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there are five
        // topics or fewer.
        moreResult.setVisibility(hasMoreTopic ? View.VISIBLE : View.INVISIBLE);
        moreResult.setOnClickListener(v -> {
            AnalyticsEvents.logSearchTopic("更多话题");
            TopicSearchActivity.start(v.getContext(), topBarSearchWidget.getSearchWord());
        });
        LinearLayout llSearchTopicResult = (LinearLayout) headerView.findViewById(R.id.ll_thread_topic_result);
        llSearchTopicResult.removeAllViews();
        if (Tools.hasItems(topics)) {
            for (int i = 0, size = topics.size(); i < size; i++) {
                TopicBean topic = topics.get(i);
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.l_search_thread_topic, llSearchTopicResult, false);
                tv.setText(topic.getTitle());
                tv.setText(HighlightUtil.highlight(topic.getTitle(), topic.getWords(), ContextCompat.getColor(this, R.color.major_click_txt)));
                int finalI = i;
                tv.setOnClickListener(v -> {
                    // Analytics labels topics from 1, not from the 0-based index.
                    AnalyticsEvents.logSearchTopic("话题" + (finalI + 1));
                    TopicDetailActivity.start(v.getContext(), topic.getTopic_id());
                });
                llSearchTopicResult.addView(tv);
            }
        }
        headerView.findViewById(R.id.ll_thread_topic_box).setVisibility(Tools.hasItems(topics) ? View.VISIBLE : View.GONE);
    }

    private void appendResults(List<SearchThread> threads, boolean indicate) {
        // When threads is null the adapter is left as is, but a fresh search still scrolls to the
        // top.
        if (threads != null) {
            resultAdapter.addData(threads, indicate);
        }
        if (indicate) {
            // The scroll is posted so it runs after the adapter change has been laid out.
            mPullDownView.post(() -> mPullDownView.scrollToPosition(0));
        }
    }

    @OnClick(R.id.community_search_history_clear)
    protected void doClearHistory() {
        // After the stored history is cleared, the refresh hides the history layout because the
        // adapter is empty.
        AppPrefs.clearHistoryStrs();
        refreshSearchHistory();
    }

    /**
     * Reloads the whole list from prefs each time and hides the history section when it is empty.
     */
    private void refreshSearchHistory() {
        historyAdapter.addData(AppPrefs.getHistoryStrs(), true);
        llSearchHistoryLayout.setVisibility(historyAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDelete(String msg) {
        AppPrefs.removeHistoryStr(msg);
        refreshSearchHistory();
    }

}
