/*
 * Connects CommunitySearchActivity's view fields to the views with matching ids under the given
 * root, and sends clicks on the clear-history view to doClearHistory through a debouncing
 * listener. The constructor needs the layout already inflated so the required lookups find their
 * views. unbind reverses the work by nulling each field, detaching the click listener and calling
 * the superclass, and a second unbind throws IllegalStateException.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.evnotra.doctor.widget.TopBarSearchWidget;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class CommunitySearchActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private CommunitySearchActivity target;

    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View clearHistoryView;

    @UiThread
    public CommunitySearchActivity_ViewBinding(CommunitySearchActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup names the quoted field when the view is missing or has another type.
        target.topBarSearchWidget = Utils.findRequiredViewAsType(source, R.id.tbsw_1, "field 'topBarSearchWidget'", TopBarSearchWidget.class);
        target.gvTag = Utils.findRequiredViewAsType(source, R.id.gv_tag, "field 'gvTag'", GridView.class);
        target.llSearchTagLayout = Utils.findRequiredViewAsType(source, R.id.community_search_tag_layout, "field 'llSearchTagLayout'", LinearLayout.class);
        target.lvSearchHistory = Utils.findRequiredViewAsType(source, R.id.community_search_history_list, "field 'lvSearchHistory'", ListView.class);
        target.llSearchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.community_search_history_layout, "field 'llSearchHistoryLayout'", LinearLayout.class);
        target.llTagHistory = Utils.findRequiredViewAsType(source, R.id.ll_tag_history, "field 'llTagHistory'", LinearLayout.class);
        target.lvKeyword = Utils.findRequiredViewAsType(source, R.id.lv_keyword, "field 'lvKeyword'", ListView.class);
        target.mPullDownView = Utils.findRequiredViewAsType(source, R.id.community_search_list, "field 'mPullDownView'", LRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.community_search_history_clear, "method 'doClearHistory'");
        clearHistoryView = view;
        // The debouncing listener drops rapid repeated clicks, so a double tap clears the history
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClearHistory();
            }
        });
    }

    @Override
    public void unbind() {
        CommunitySearchActivity target = this.target;
        // The target is nulled before any field, so this guard catches every call after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarSearchWidget = null;
        target.gvTag = null;
        target.llSearchTagLayout = null;
        target.lvSearchHistory = null;
        target.llSearchHistoryLayout = null;
        target.llTagHistory = null;
        target.lvKeyword = null;
        target.mPullDownView = null;

        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;

        super.unbind();
    }
}
