/*
 * A non-scrolling vertical list that always shows five copies of the same inflated layout, with no
 * data bound. The content area of each copy pulses in opacity.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;

/**
 * 话题骨架屏
 */
public class TopicDetailSkeletonView extends RecyclerView {
  public TopicDetailSkeletonView(Context context) {
    super(context);
    SkeletonLayoutManager layoutManager = new SkeletonLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    setLayoutManager(layoutManager);
    // The adapter decides the row count and the row view. The layout manager only fixes the
    // orientation and blocks scrolling.
    setAdapter(new SkeletonAdapter(context));
    setBackgroundColor(Color.WHITE);
  }

  class SkeletonAdapter extends RecyclerView.Adapter {
    private Context context;

    SkeletonAdapter(Context context) {
      this.context = context;
    }

    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return createSkeletonHolder(parent, viewType);
    }

    /**
     * Left empty on purpose: each row keeps the layout exactly as inflated.
     */
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override public int getItemCount() {
      // Fixed row count, independent of any data.
      return 5;
    }

    @NonNull
    public BaseRecyclerAdapter.BaseViewHolder2 createSkeletonHolder(@NonNull ViewGroup parent, int viewType) {
      // The view is inflated with a null parent, so the root's layout_ attributes are dropped and
      // the RecyclerView supplies default layout params.
      View view = View.inflate(context, R.layout.view_topic_detail_skeleton, null);
      // Each holder starts its own animation instance when it is created.
      view.findViewById(R.id.ll_content).startAnimation(createFadeAnimation());
      return new BaseRecyclerAdapter.BaseViewHolder2(view);
    }

    private Animation createFadeAnimation() {
      Animation animation;
      final float MAX_ALPHA = 1.0f;
      final float MIN_ALPHA = 0.6f;
      // Opacity goes from 1.0 to 0.6 over 800 ms, then reverses, repeating forever. One full
      // pulse, 1.0 to 0.6 and back to 1.0, takes 1600 ms.
      animation = new AlphaAnimation(MAX_ALPHA, MIN_ALPHA);
      animation.setDuration(800);
      animation.setInterpolator(new AccelerateInterpolator());
      animation.setRepeatCount(Animation.INFINITE);
      animation.setRepeatMode(Animation.REVERSE);
      return animation;
    }
  }

  class SkeletonLayoutManager extends LinearLayoutManager {
    SkeletonLayoutManager(Context context) {
      super(context);
    }

    @Override
    public boolean canScrollVertically() {
      // Returning false stops the user from scrolling the rows vertically.
      return false;
    }
  }
}
