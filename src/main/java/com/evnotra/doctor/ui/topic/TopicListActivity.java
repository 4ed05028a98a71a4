/*
 * Screen with three topic tabs. The TabLayout sits in the toolbar layout and the ViewPager in the
 * content layout, and the two are tied together through TopicPagerAdapter. The starting tab comes
 * from the "INIT_TAB" extra, which defaults to 0. When any child activity returns a result, the
 * adapter is asked to refresh.
 */
package com.evnotra.doctor.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.AnalyticsEvents;

public class TopicListActivity extends SimpleToolBarActivity {

  TopicPagerAdapter pagerAdapter;

  public static void start(Context context) {
    startWithTab(context, 0);
  }

  public static void startWithTab(Context context, int initTabIndex) {
    Intent intent = new Intent(context, TopicListActivity.class);
    intent.putExtra("INIT_TAB", initTabIndex);
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int initIndex = resolveTab(getIntent().getIntExtra("INIT_TAB", 0));
    setupViewPager(initIndex);

  }

  private void setupViewPager(int initTabIndex) {
    // The TabLayout belongs to the toolbar layout, so it is looked up through toolBarHelper rather
    // than the activity.
    TabLayout tabLayout = (TabLayout) toolBarHelper.findViewById(R.id.tl_topic);
    ViewPager viewPager = (ViewPager) findViewById(R.id.vp_topic);
    pagerAdapter = new TopicPagerAdapter(this);
    viewPager.setAdapter(pagerAdapter);
    // Tab titles come from the pager adapter's getPageTitle.
    tabLayout.setupWithViewPager(viewPager, true);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Logs the tab's text with a suffix on every selection.
        AnalyticsEvents.logTopicList(tab.getText() + "话题");
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    // Selected after the listeners are attached.
    viewPager.setCurrentItem(initTabIndex);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs for every request and result code, including results from topic screens opened by
    // TopicListAdapter.
    pagerAdapter.refreshCurrent();
  }

  @Override
  protected int getLayoutResouce() {
    return R.layout.activity_topic_list;
  }

  @Override
  public int getToolBarId() {
    return R.layout.toolbar_topic_list;
  }

  private int resolveTab(int initTab) {
    // Returns the index unchanged.
    return initTab;
  }

}
