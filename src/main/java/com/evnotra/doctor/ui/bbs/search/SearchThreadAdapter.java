/*
 * Binds search-result threads into rows showing the title with matched words highlighted, the
 * content and the author, and routes taps by result type. Type 0 opens the post detail screen and
 * logs an analytics event for the first ten rows; type 1 opens the result's url through
 * CommonActivity. The list comes from the base adapter, which receives it at construction.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.SearchThreadResult;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.lib.utilandview.utils.HighlightUtil;

import java.util.List;

class SearchThreadAdapter extends BaseRecyclerAdapter<SearchThreadResult.SearchThread> {

  SearchThreadAdapter(Context context,
      List<SearchThreadResult.SearchThread> searchThreadList) {
    super(context, searchThreadList);
  }

  @Override
  protected void bindViewHolder(BaseViewHolder2 holder, int position) {
    SearchThreadResult.SearchThread searchThread = data.get(position);
    TextView textView = (TextView) holder.getView(R.id.tv_title);
    // The subject is highlighted with the result's own words in the major_click_txt colour.
    textView.setText(HighlightUtil.highlight(searchThread.subject, searchThread.words,
        ContextCompat.getColor(context, R.color.major_click_txt)));
    ((TextView) holder.getView(R.id.tv_content)).setText(searchThread.content);
    ((TextView) holder.getView(R.id.tv_editor)).setText(searchThread.author);
    // The position is captured at bind time and passed to onItemClick for the analytics label.
    holder.itemView.setOnClickListener(v -> onItemClick(searchThread, position));
  }

  @Override
  public int getItemLayoutId(int viewType) {
    return R.layout.community_search_item;
  }

  private void onItemClick(SearchThreadResult.SearchThread searchThread, int position) {
    // Types other than 0 and 1 fall through the switch and do nothing.
    if (searchThread != null) {
      // type 0: thread, type 1: web page
      switch (searchThread.type) {
        case 0:
          // Only positions 0 to 9 are logged; the label is the prefix, the position and a trailing
          // "1", so position 3 gives the prefix followed by "31".
          if (position < 10) {
            AnalyticsEvents.logSearchPost("帖子" + position + "1");
          }
          // tid is cast to int before launching the detail screen.
          PostDetailFragment.launch(context, (int) searchThread.tid, false);
          break;
        case 1:
          // A null or empty url makes the tap do nothing.
          if (!TextUtils.isEmpty(searchThread.url)) {
            CommonActivity.openUrl(context, searchThread.url);
          }
          break;
      }
    }
  }
}
