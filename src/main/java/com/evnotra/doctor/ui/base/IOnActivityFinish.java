/*
 * Contract with one boolean finish method, implemented by SimpleBaseFragment.
 */
package com.evnotra.doctor.ui.base;

public interface IOnActivityFinish {
  boolean finish();
}
