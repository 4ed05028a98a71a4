/*
 * Retrofit call-adapter factory that handles only service methods returning Observable and
 * delegates them to RxJava2's async adapter. Each adapted call takes the delegate's Observable and
 * passes it through ResultTransformer, which unwraps the BaseFiled envelope using the optional
 * code-to-message map. When a lifecycle provider was given, the stream is then bound to end on
 * that Activity's or Fragment's DESTROY event. responseType comes from the delegate, so Retrofit
 * parses the body type the delegate expects.
 */
package com.evnotra.lib.bznettools;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class LifecycleCallAdapterFactory extends CallAdapter.Factory {
    /**
     * createAsync makes the delegate enqueue the request, so it runs on OkHttp's own threads
     * without a subscribeOn.
     */
    private final RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createAsync();
    private LifecycleProvider lifecycle;
    private Map<Integer, String> errorMessages; // 需要特定错误码显示为特定文字时的设置

    /**
     * Both arguments may be null: without a provider nothing is bound to a lifecycle, and without
     * a map only the built-in messages are used.
     */
    public static CallAdapter.Factory create(@Nullable LifecycleProvider provider, Map<Integer, String> errorMessages) {
        return new LifecycleCallAdapterFactory(provider, errorMessages);
    }

    private LifecycleCallAdapterFactory(@Nullable LifecycleProvider lifecycle, @Nullable Map<Integer, String> errorMessages) {
        this.lifecycle = lifecycle;
        this.errorMessages = errorMessages;
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // Only Observable methods are wrapped; any other return type is left to the next factory.
        if (getRawType(type) != Observable.class) return null;
        // The raw cast stores the delegate as one producing Observable, which the raw-type check
        // above guarantees for this return type.
        return new LifecycleCallAdapter<>(lifecycle, (CallAdapter) rxAdapter.get(type, annotations, retrofit), errorMessages);
    }

    private static class LifecycleCallAdapter<R> implements CallAdapter {

        private final CallAdapter<R, Observable> delegate;
        private LifecycleProvider lifecycle;
        @Nullable private Map<Integer, String> errorMessages;

        public LifecycleCallAdapter(@Nullable LifecycleProvider lifecycle, CallAdapter<R, Observable> delegate, @Nullable Map<Integer, String> errorMessages) {
            this.delegate = delegate;
            this.lifecycle = lifecycle;
            this.errorMessages = errorMessages;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Object adapt(@NonNull Call call) {
            return adaptWithLifecycle(call);
        }

        public Observable adaptWithLifecycle(@NonNull Call<R> call) {
            // ResultTransformer runs before the lifecycle binding, and it gets no context here, so
            // its no-network code -9998 is never produced on this path.
            Observable observable = delegate.adapt(call)
                    .compose(new ResultTransformer((Call) call, errorMessages));
            if (lifecycle != null) {
                // The provider is tested by concrete class: an Activity ends at
                // ActivityEvent.DESTROY and a support or platform Fragment at
                // FragmentEvent.DESTROY. Any other provider leaves the stream unbound.
                if (lifecycle instanceof Activity) {
                    observable = observable.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY));
                } else if (lifecycle instanceof Fragment || lifecycle instanceof android.app.Fragment) {
                    observable = observable.compose(lifecycle.bindUntilEvent(FragmentEvent.DESTROY));
                }
            }
            return observable;
        }


    }

}
