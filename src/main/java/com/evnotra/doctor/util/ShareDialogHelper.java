/*
 * Builds the item lists for the bottom share sheet and shows it through
 * BBSBottomActionDialogFragment. showShareDialog always offers the three social targets and copy
 * link, and adds an edit item for the owner. showWebShareDialog instead reads a per-page flag
 * string from ShareContent to decide which groups appear. It also keeps only the social targets
 * whose platform names appear in the page's share list.
 */
package com.evnotra.doctor.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ShareContent;
import com.evnotra.doctor.widget.dialog.BBSBottomActionDialogFragment;
import com.evnotra.doctor.widget.dialog.BBSBottomActionDialogFragment.ActionItem;
import com.evnotra.doctor.widget.dialog.BBSBottomActionDialogFragment.OnActionClickListener;

import java.util.ArrayList;

public class ShareDialogHelper {
  public static BBSBottomActionDialogFragment showShareDialog(FragmentManager manager,
      boolean isOwner, OnActionClickListener listener) {
    // The order here is friends, moments, weibo. The web variant below builds a different order.
    ArrayList<ActionItem> primaryLists = new ArrayList<>();
    primaryLists.add(
        new ActionItem(R.drawable.ic_bbs_buttom_wechat, "微信好友"));
    primaryLists.add(
        new ActionItem(R.drawable.ic_bbs_buttom_moments, "朋友圈"));
    primaryLists.add(
        new ActionItem(R.drawable.ic_bbs_buttom_weibo, "新浪微博"));

    ArrayList<ActionItem> secondaryLists = new ArrayList<>();
    secondaryLists.add(
        new ActionItem(R.drawable.ic_bbs_buttom_copylink, "复制链接"));
    if (isOwner) {
      secondaryLists.add(
          new ActionItem(R.drawable.ic_bbs_buttom_edit, "编辑"));
    }

    return BBSBottomActionDialogFragment.showActionDialog(manager, primaryLists, secondaryLists,
        null, listener);
  }

  public static BBSBottomActionDialogFragment showWebShareDialog(FragmentManager manager,
      @NonNull ShareContent shareData, boolean isOwner,
      @Nullable OnActionClickListener listener) {

    ArrayList<String> shareList = shareData.getShareList();
    ArrayList<ActionItem> primaryLists = new ArrayList<>();

    ArrayList<ActionItem> secondaryLists = new ArrayList<>();
    //每一位控制一个按钮：0分享 1刷新 2复制链接 3浏览器打开
    String config = shareData.getBzWebviewBtn();
    // A null string enables every button. Index 0 is always read, but indices 1 to 3 are only read
    // when isOwner is false, so the string then needs four characters. For example, "1010" shows
    // the share targets and copy link, with no refresh and no browser item.
    config = config == null ? "1111" : config;
    if (config.charAt(0) == '1') {
      ActionItem wechat = new ActionItem(R.drawable.ic_bbs_buttom_wechat,
          "微信好友");
      ActionItem weibo = new ActionItem(R.drawable.ic_bbs_buttom_weibo,
          "新浪微博");
      ActionItem moment = new ActionItem(R.drawable.ic_bbs_buttom_moments,
          "朋友圈");
      // Items are added in the order moments, friends, weibo. Any whose platform NAME is missing
      // from getShareList is then removed, so the remaining items keep that order.
      primaryLists.add(moment);
      primaryLists.add(wechat);
      primaryLists.add(weibo);
      //根据传进list的名称来显示
      if (!shareList.contains(WechatMoments.NAME)) primaryLists.remove(moment);
      if (!shareList.contains(Wechat.NAME)) primaryLists.remove(wechat);
      if (!shareList.contains(SinaWeibo.NAME)) primaryLists.remove(weibo);
    }
    // Owners get no secondary items at all. Non-owners get them in the order copy link, browser,
    // refresh, whatever the flag positions are.
    if (!isOwner) {
      //复制链接
      if (config.charAt(2) == '1') {
        secondaryLists.add(new ActionItem(R.drawable.ic_bbs_buttom_copylink,
            "复制链接"));
      }
      if (config.charAt(3) == '1') {
        secondaryLists.add(new ActionItem(R.drawable.ic_bbs_buttom_open,
            "浏览器打开"));
      }
      if (config.charAt(1) == '1') {
        secondaryLists.add(new ActionItem(R.drawable.ic_bbs_buttom_refresh,
            "刷新"));
      }
    }
    return BBSBottomActionDialogFragment.showActionDialog(manager, primaryLists, secondaryLists,
        null, listener);
  }
}
