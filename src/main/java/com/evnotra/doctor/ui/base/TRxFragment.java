package com.evnotra.doctor.ui.base;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Support fragment that is a LifecycleProvider of FragmentEvent, so network calls started from it
 * can be bound to its life (LifecycleCallAdapterFactory ends them on DESTROY).
 */
public abstract class TRxFragment extends RxFragment {
}
