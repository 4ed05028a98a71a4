/*
 * Lists suggestion strings and colours the first occurrence of the current keyword in each one.
 * The keyword is stored by setKeyword and read on every bind, so a change only shows in rows bound
 * after it.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.AbsListAdapter;

class CommunitySearchKeywordAdapter extends AbsListAdapter<String> {

  private String keyword;

  CommunitySearchKeywordAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The inflated layout's root is cast to TextView below, so that layout's root must be a
    // TextView.
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.item_community_search_keyword, parent, false);
    }

    String item = listData.get(position);
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item);
    // A null or empty keyword leaves the text unstyled.
    if (!TextUtils.isEmpty(keyword)) {
      // Case-sensitive, and only the first match is coloured: item "abcab" with keyword "ab" gives
      // index 0 and colours characters 0 to 2, not the second "ab".
      int index = item.indexOf(keyword);
      if (index >= 0) {
        spannableStringBuilder.setSpan(
            new ForegroundColorSpan(context.getResources().getColor(R.color.FF668C)),
            index,
            index + keyword.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    ((TextView) convertView).setText(spannableStringBuilder);

    return convertView;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
}
