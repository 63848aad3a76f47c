// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback.Callback): parses an answer on
// OkHttp's thread; onResponse, onError and inProgress are called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * progress is the fraction received, 0..1, of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
