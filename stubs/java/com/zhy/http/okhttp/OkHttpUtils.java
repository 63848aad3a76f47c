// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp.OkHttpUtils): GET requests through one
// OkHttp client, answered to a Callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * A non-2xx answer, a failed transfer or a failed parse reaches onError; the id is always 0.
         */
        public <T> void execute(final Callback<T> callback) {
            // A null callback is used as it is, unlike okhttputils, which puts its default
            // callback that does nothing in its place; here every answer or failure then ends in a
            // NullPointerException on the main thread.
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN_HANDLER.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is: " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response, 0);
                        MAIN_HANDLER.post(() -> callback.onResponse(result, 0));
                    } catch (final Exception e) {
                        MAIN_HANDLER.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
