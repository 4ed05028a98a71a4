/*
 * Builds Retrofit instances that all share one OkHttpClient, with the envelope converter and a
 * lifecycle-bound call adapter. The client is created on the first call and reused afterwards, so
 * only the interceptor passed on that first call is ever installed.
 */
package com.evnotra.lib.bznettools;

import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitFactory {
    /**
     * Created lazily and shared by every Retrofit built here.
     */
    private static OkHttpClient httpClient = null;

    public static Retrofit createRetrofit(String baseUrl, LifecycleProvider lifecycleProvider, BaseNetInterceptor netInterceptor, @Nullable Map<Integer, String> errorMessageMap) {
        // The envelope factory is the only converter added, so every response body goes through
        // envelope parsing.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient(netInterceptor))
                .addConverterFactory(BaseFileConverterFactory.createDefault())
                .addCallAdapterFactory(LifecycleCallAdapterFactory.create(lifecycleProvider, errorMessageMap))
                .build();
    }

    /**
     * synchronized so concurrent first calls build only one client; later calls ignore their
     * netInterceptor argument.
     */
    private static synchronized OkHttpClient getHttpClient(BaseNetInterceptor netInterceptor) {
        if (httpClient == null) {
            httpClient = buildHttpClient(netInterceptor);
        }
        return httpClient;
    }

    private static OkHttpClient buildHttpClient(BaseNetInterceptor netInterceptor) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Application interceptors run before network interceptors, so Stetho sees each request
        // after netInterceptor has rewritten its URL and headers.
        httpBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(new  StethoInterceptor())
                .addInterceptor(netInterceptor);

        return httpBuilder.build();
    }
}
