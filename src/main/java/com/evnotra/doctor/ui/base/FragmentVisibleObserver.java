/*
 * Callback through which a fragment reports that it has become visible.
 */
package com.evnotra.doctor.ui.base;

public interface FragmentVisibleObserver {
  
  void onFragmentVisible(boolean visible);
  
}
