/*
 * Contract for registering a FragmentVisibleObserver; null may be passed.
 */
package com.evnotra.doctor.ui.base;

import android.support.annotation.Nullable;

public interface FragmentVisibleOwner {
  
  void addObserver(@Nullable FragmentVisibleObserver observer);
  
}
