/*
 * Wires a CommonListItemView to its inflated layout. The constructor looks up each child by id
 * inside source, casts it and stores it into the target's fields. For five of those views it also
 * attaches debounced click listeners that forward to the target's handler methods. Those five
 * views are kept in this binding's own fields so unbind can detach their listeners later. unbind
 * reverses the constructor by nulling every target field and listener, and it may succeed only
 * once per binding.
 */
package com.evnotra.doctor.widget.listcells;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.widget.vote.VoteView;
import com.evnotra.lib.utilandview.view.DrawableCenterTextView;

public class CommonListItemView_ViewBinding implements Unbinder {
    /**
     * Holds the target until unbind; a null value marks the binding as already cleared.
     */
    private CommonListItemView target;
    /**
     * Clickable views are kept here only so unbind can remove their listeners; the target's own
     * fields are nulled separately.
     */
    private View tvRightView;
    private View tvCategoryView;
    private View tvViewButton;
    private View rlCommentView;
    private View rlLikeView;

    @UiThread
    public CommonListItemView_ViewBinding(CommonListItemView target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field string, when the id is missing from
        // source or the view is not of the given class, so the layout and these fields must stay
        // in step.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.llTags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'llTags'", LinearLayout.class);
        // Clickable views are first fetched as plain View so the same reference can be cast into
        // the target field and also kept locally for listener removal.
        View tvRight = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'doClickRight'");
        target.tvRight = Utils.castView(tvRight, R.id.tv_right, "field 'tvRight'", TextView.class);
        tvRightView = tvRight;
        // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClickRight
        // on the target.
        tvRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doClickRight();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.llImgs = Utils.findRequiredViewAsType(source, R.id.ll_imgs, "field 'llImgs'", LinearLayout.class);
        target.ivBig = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'ivBig'", ImageView.class);
        target.ivSingleSmall = Utils.findRequiredViewAsType(source, R.id.iv_single, "field 'ivSingleSmall'", ImageView.class);
        View tvCategory = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'doTvCategoryClicked'");
        target.tvCategory = Utils.castView(tvCategory, R.id.tv_category, "field 'tvCategory'", TextView.class);
        tvCategoryView = tvCategory;
        tvCategory.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only this handler receives the clicked view; the other four handlers take no
                // arguments.
                target.doTvCategoryClicked(p0);
            }
        });
        View tvView = Utils.findRequiredView(source, R.id.tv_view, "field 'tvView' and method 'onTvViewClicked'");
        target.tvView = Utils.castView(tvView, R.id.tv_view, "field 'tvView'", DrawableCenterTextView.class);
        tvViewButton = tvView;
        tvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvViewClicked();
            }
        });
        // The comment and like rows take the clicks, not their inner text views; tvComment and
        // tvLike are bound below as plain fields with no listener.
        View rlComment = Utils.findRequiredView(source, R.id.rl_comment, "field 'rlComment' and method 'onTvCommentClicked'");
        target.rlComment = Utils.castView(rlComment, R.id.rl_comment, "field 'rlComment'", RelativeLayout.class);
        rlCommentView = rlComment;
        rlComment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvCommentClicked();
            }
        });
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", DrawableCenterTextView.class);
        View rlLike = Utils.findRequiredView(source, R.id.rl_like, "field 'rlLike' and method 'onTvLikeClicked'");
        target.rlLike = Utils.castView(rlLike, R.id.rl_like, "field 'rlLike'", RelativeLayout.class);
        rlLikeView = rlLike;
        rlLike.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvLikeClicked();
            }
        });
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", DrawableCenterTextView.class);
        target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        target.vvVote = Utils.findRequiredViewAsType(source, R.id.vv_vote, "field 'vvVote'", VoteView.class);
        target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
        // llBottom is stored as a plain View, so no type cast or type check is made for it.
        target.llBottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonListItemView target = this.target;
        // target is cleared before anything else, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.ivHead = null;
        target.llTags = null;
        target.tvRight = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.llImgs = null;
        target.ivBig = null;
        target.ivSingleSmall = null;
        target.tvCategory = null;
        target.tvView = null;
        target.rlComment = null;
        target.tvComment = null;
        target.rlLike = null;
        target.tvLike = null;
        target.tvViewAll = null;
        target.tvCommentCount = null;
        target.tvLikeCount = null;
        target.vvVote = null;
        target.line = null;
        target.llBottom = null;

        // Listeners are removed as well as references dropped, so these views no longer call back
        // into the released target.
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        tvCategoryView.setOnClickListener(null);
        tvCategoryView = null;
        tvViewButton.setOnClickListener(null);
        tvViewButton = null;
        rlCommentView.setOnClickListener(null);
        rlCommentView = null;
        rlLikeView.setOnClickListener(null);
        rlLikeView = null;
    }
}
