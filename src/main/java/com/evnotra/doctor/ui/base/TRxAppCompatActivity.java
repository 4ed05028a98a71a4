package com.evnotra.doctor.ui.base;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * AppCompat activity that is a LifecycleProvider of ActivityEvent, so network calls started from
 * it can be bound to its life (LifecycleCallAdapterFactory ends them on DESTROY).
 */
public abstract class TRxAppCompatActivity extends RxAppCompatActivity {
}
