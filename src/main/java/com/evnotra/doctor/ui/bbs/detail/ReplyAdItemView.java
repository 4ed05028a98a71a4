/*
 * Renders one advertisement as a white, full-width card in a reply list. setAd sizes the ad image
 * so it keeps the ad's aspect ratio across the screen width less 80 dp, and loads the image with
 * Glide. It fills the header with the author's name and avatar, an ad label, and stage and tag
 * views keyed by author id. A tap on the avatar opens that user's space, and a tap anywhere else
 * on the card opens the ad link. The text line is hidden when the ad has no content.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.widget.listcells.CommonItemHeaderView;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.bumptech.glide.Glide;

/**
 * 帖子广告
 */
public class ReplyAdItemView extends LinearLayout {

    @BindView(R.id.civ_1)
    CommonItemHeaderView civ1;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.tv_content)
    TextView tvContent;

    public ReplyAdItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ReplyAdItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.adapter_post_detail_ad, this);
        ButterKnife.bind(this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        // A white background keeps the card opaque over a list with another background colour.
        setBackgroundColor(Color.WHITE);
    }

    public void setAd(PostDetail.DataEntity ad) {
        // 设置广告图大小
        try {
            int imgWidth = DensityUtil.getScreenWidth() -  DensityUtil.dip2px(80.0F);
            // Height keeps the image's aspect ratio. For example, on a 1080 px screen at density 3
            // the width is 840 px, and a 600×400 image becomes 840·400/600 = 560 px tall.
            ivAd.getLayoutParams().height = imgWidth * ad.getImage_height() / ad.getImage_width();
            ivAd.requestLayout();
        } catch (java.lang.ArithmeticException e) {
            e.printStackTrace();
        }
        Glide.with(ivAd).load(ad.getImage_url()).into(ivAd);

        // 设置头部
        civ1.setRightTxt("广告");
        UserTagRenderer.getInstance().bindStage(civ1.getTvStage(), ad.getAuthorid());
        UserTagRenderer.getInstance().bindTags(getContext(), civ1.getLlTags(), ad.getAuthorid());
        // The whole card opens the ad's link, while the avatar's own listener sends that tap to
        // the user space instead.
        this.setOnClickListener(view -> {
            CommonActivity.openUrl(view.getContext(), ad.getLink());
        });
        this.civ1.setName(ad.getAuthor());
        this.civ1.setAvater(ad.getAvatar());
        this.civ1.setOnAvaterClickListener(
                v -> UserSpaceActivity.launch(v.getContext(), ad.getAuthorid()));
        // 设置文本内容
        tvContent.setText(ad.getContent());
        // Empty or null content hides the text view, so no blank line is left in the card.
        tvContent.setVisibility(TextUtils.isEmpty(ad.getContent()) ? View.GONE : View.VISIBLE);
    }
}
