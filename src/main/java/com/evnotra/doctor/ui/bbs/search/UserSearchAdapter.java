/*
 * Fills each user search row: the name with the user's matched words highlighted, an admin badge
 * shown only for admins, an info line with follow and thread counts, and the avatar loaded through
 * GlideHelper. The row layout is passed to the base adapter, and convert hands each item to
 * bindUser.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.SearchUser;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

class UserSearchAdapter extends BaseQuickAdapter<SearchUser, BaseViewHolder> {

  UserSearchAdapter(@Nullable List<SearchUser> data) {
    super(R.layout.l_search_user, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, SearchUser item) {
    // Binding lives in the protected bindUser, which a subclass can call or override.
    bindUser(helper, item);
  }

  protected void bindUser(BaseViewHolder helper, SearchUser user) {
    helper.setText(R.id.tv_name,
        HighlightUtil.highlight(user.username, user.words,
            ContextCompat.getColor(mContext, R.color.major_click_txt)))
        .setVisible(R.id.tv_gly, user.isAdmin())
        .setText(R.id.tv_info, user.follow_count + " 关注 · " + user.thread_count + " 主题");
    // The avatar loads asynchronously into civ_head from the user's avatar field.
    GlideHelper.with(mContext)
        .load(user.avatar)
        .into((ImageView) helper.getView(R.id.civ_head));
  }
}
