/*
 * Base fragment that inflates getLayoutResource, binds it with ButterKnife, and reports page start
 * and end to Umeng under getUmengStaticsName. Registered FragmentVisibleObservers are told the
 * fragment is visible on each resume and each time it is unhidden; in this class they are only
 * ever passed true.
 */
package com.evnotra.doctor.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleBaseFragment extends TRxFragment implements FragmentVisibleOwner, IOnActivityFinish {

  @Override
  public boolean finish() {
    // Default answer for IOnActivityFinish; a subclass may return a different value.
    return true;
  }

  protected abstract int getLayoutResource();

  protected Context context;
  private Unbinder unbinder;
  private List<FragmentVisibleObserver> observers = new ArrayList<>();

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    // onAttach runs before onCreateView, so subclasses such as SimpleToolBarFragment can use
    // context there.
    context = activity;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(getLayoutResource(), container, false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getUmengStaticsName());
    notifyFragmentVisibleObservers(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getUmengStaticsName());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      notifyFragmentVisibleObservers(true);
    }
  }

  private void notifyFragmentVisibleObservers(boolean isVisibleToUser) {
    for (FragmentVisibleObserver observer : observers) {
      if (observer != null) observer.onFragmentVisible(isVisibleToUser);
    }
  }

  @Override
  public void addObserver(@Nullable final FragmentVisibleObserver observer) {
    // Nulls are dropped but duplicates are not, so an observer added twice is notified twice.
    if (observer != null) observers.add(observer);
  }

  protected String getUmengStaticsName() {
    // Defaults to the simple class name, so the start and end events of one page match.
    return getClass().getSimpleName();
  }

}
