// Stand-in for NoHttp's entry point (com.yanzhenjie.nohttp.NoHttp), which no registry serves:
// keeps the Context and one OkHttp client built from the Config, and hands out request queues.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.net.CookieStore;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class NoHttp {

    private static Context sContext;
    private static OkHttpClient sClient;
    private static OkHttpNetworkExecutor sExecutor;

    public static void initialize(Context context, Config config) {
        sContext = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.readTimeout, TimeUnit.MILLISECONDS);
        if (config.cacheStore != null && config.cacheStore.isEnable()) {
            builder.cache(new Cache(config.cacheStore.getDirectory(), 10 * 1024 * 1024));
        }
        if (config.cookieStore != null) {
            builder.cookieJar(new OkHttpNetworkExecutor.StoreCookieJar(config.cookieStore));
        }
        sClient = builder.build();
        sExecutor = config.networkExecutor != null ? config.networkExecutor : new OkHttpNetworkExecutor();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Please invoke NoHttp.initialize(Context, Config) first.");
        }
        return sContext;
    }

    static OkHttpClient getClient() {
        getContext();
        return sClient;
    }

    public static OkHttpNetworkExecutor getNetworkExecutor() {
        getContext();
        return sExecutor;
    }

    /**
     * A queue running up to three requests at once.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static final class Config {
        int connectTimeout = 10 * 1000;
        int readTimeout = 10 * 1000;
        DBCacheStore cacheStore;
        CookieStore cookieStore;
        OkHttpNetworkExecutor networkExecutor;

        public Config() {
        }

        public Config setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Config setCacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Config setCookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }
    }
}
