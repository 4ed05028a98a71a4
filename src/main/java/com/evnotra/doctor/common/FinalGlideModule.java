/*
 * Makes OkHttp Glide's network stack. The module swaps in a loader factory, the factory builds a
 * loader, the loader makes one fetcher per load, and the fetcher runs the HTTP request
 * asynchronously and hands the body stream back to Glide. The fetcher keeps the body and stream in
 * fields so that cleanup, which Glide calls once the data is used or the load fails, can close
 * them. It keeps the call in a field so cancel can abort it from another thread.
 */
package com.evnotra.doctor.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide module that loads GlideUrl models through OkHttp, with one client shared by every loader.
 */
public class FinalGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // A default OkHttpClient is passed in explicitly, so this path never creates the lazily
        // made shared client.
        OkHttpClient client = TrustAllClientFactory.createTrustAllClient();
        // replace drops any loaders already registered for GlideUrl to InputStream, so every
        // GlideUrl load goes through OkHttp.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpLoader.OkHttpLoaderFactory(client));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip searching the manifest for modules declared there.
        return false;
    }

    public static class TrustAllClientFactory {
        @SuppressWarnings("all")
        static OkHttpClient createTrustAllClient() {
            // The builder keeps its defaults, and any exception from build is rethrown unchecked,
            // which makes registration fail.
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                return builder.build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static class OkHttpLoader implements com.bumptech.glide.load.model.ModelLoader<GlideUrl, InputStream> {
        private final Call.Factory client;

        OkHttpLoader(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            // The GlideUrl itself serves as the cache key for the load.
            return new ModelLoader.LoadData<>(model, new OkHttpFetcher(client, model));
        }

        @Override
        public boolean handles(@NonNull GlideUrl model) {
            // Every GlideUrl is claimed, so none is left for other loaders.
            return true;
        }

        public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
            /**
             * The shared client is created at most once through double-checked locking. volatile
             * makes the fully built client visible to threads that skip the lock.
             */
            private static volatile Call.Factory sharedClient;
            private Call.Factory client;

            private static Call.Factory getSharedClient() {
                if (sharedClient == null) {
                    synchronized (OkHttpLoaderFactory.class) {
                        if (sharedClient == null) {
                            sharedClient = new OkHttpClient();
                        }
                    }
                }
                return sharedClient;
            }

            public OkHttpLoaderFactory() {
                // The no-argument path is the only one that creates or uses the shared client.
                this(getSharedClient());
            }

            OkHttpLoaderFactory(Call.Factory client) {
                this.client = client;
            }

            @NonNull
            @Override
            public com.bumptech.glide.load.model.ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new OkHttpLoader(client);
            }

            @Override
            public void teardown() {

            }
        }
    }

    public static class OkHttpFetcher implements DataFetcher<InputStream> {
        private final Call.Factory client;
        private final GlideUrl glideUrl;
        /**
         * Set by the response callback on an OkHttp thread and read in cleanup, this stays null
         * unless the response succeeded.
         */
        InputStream stream;
        /**
         * The body is kept for every response, failed ones included, so cleanup can close it.
         */
        ResponseBody responseBody;
        private volatile Call call;

        OkHttpFetcher(Call.Factory client, GlideUrl glideUrl) {
            this.client = client;
            this.glideUrl = glideUrl;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
            // Headers attached to the GlideUrl are copied onto the request, and addHeader keeps
            // duplicate names instead of replacing them.
            for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
                String key = headerEntry.getKey();
                requestBuilder.addHeader(key, headerEntry.getValue());
            }
            Request request = requestBuilder.build();
            call = client.newCall(request);
            // enqueue returns at once, and the result reaches Glide through this callback on an
            // OkHttp worker thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                        Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                    }
                    callback.onLoadFailed(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    responseBody = response.body();
                    if (response.isSuccessful()) {
                        long contentLength = responseBody.contentLength();
                        // The declared content length travels with the stream, and OkHttp reports
                        // an unknown length as -1.
                        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                        callback.onDataReady(stream);
                    } else {
                        // A non-2xx status, for example 404, fails the load with the response
                        // message and status code.
                        callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    }
                }
            });
        }

        @Override
        public void cleanup() {
            // The stream is closed before the body, and a failing stream close is swallowed so the
            // body still gets closed.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Ignored
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public void cancel() {
            // The volatile field is read once so the null check and cancel use the same call. It
            // is null when cancel comes before loadData.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE marks the data as fetched over the network, which Glide's disk cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
