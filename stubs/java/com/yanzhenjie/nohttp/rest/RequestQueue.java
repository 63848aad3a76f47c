// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest.RequestQueue): runs requests on a
// small thread pool and reports onStart, then onSucceed or onFailed, then onFinish on the main
// thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * Each request goes to the pool as soon as it is added; NoHttp's RequestQueue handles requests
     * only after start() has been called on it.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final OkHttpNetworkExecutor networkExecutor = NoHttp.getNetworkExecutor();
        executor.execute(() -> {
            mainHandler.post(() -> listener.onStart(what));
            final Response<T> response = networkExecutor.execute(request);
            mainHandler.post(() -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
