// Stand-in for NoHttp's OkHttpNetworkExecutor (com.yanzhenjie.nohttp.OkHttpNetworkExecutor): sends a
// request through OkHttp, parses the answer whatever its status, and maps failures to NoHttp's
// errors. Also bridges the configured java.net.CookieStore to OkHttp.
package com.yanzhenjie.nohttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class OkHttpNetworkExecutor {

    public OkHttpNetworkExecutor() {
    }

    /**
     * Runs on a worker thread.
     */
    public <T> Response<T> execute(Request<T> request) {
        Headers headers = new Headers(0, okhttp3.Headers.of());
        try {
            ConnectivityManager manager = (ConnectivityManager) NoHttp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                throw new NetworkError("The network is not available.");
            }
            request.onPreExecute();
            try (okhttp3.Response response = request.newCall(NoHttp.getClient()).execute()) {
                headers = new Headers(response.code(), response.headers());
                byte[] body = response.body().bytes();
                Logger.d(response.request().method() + " " + response.request().url() + " -> " + response.code());
                return new Response<>(request.parseResponse(headers, body), headers, null);
            }
        } catch (SocketTimeoutException e) {
            return new Response<>(null, headers, new TimeoutError(e.getMessage()));
        } catch (UnknownHostException e) {
            return new Response<>(null, headers, new UnKnownHostError(e.getMessage()));
        } catch (Exception e) {
            Logger.d("request failed: " + e);
            return new Response<>(null, headers, e);
        }
    }

    /**
     * Keeps OkHttp's cookies in a java.net.CookieStore.
     */
    static final class StoreCookieJar implements CookieJar {

        private final CookieStore store;

        StoreCookieJar(CookieStore store) {
            this.store = store;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
                if (!cookie.hostOnly()) {
                    httpCookie.setDomain(cookie.domain());
                }
                httpCookie.setPath(cookie.path());
                httpCookie.setSecure(cookie.secure());
                if (cookie.persistent()) {
                    httpCookie.setMaxAge(Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000));
                }
                store.add(url.uri(), httpCookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (HttpCookie httpCookie : store.get(url.uri())) {
                String path = httpCookie.getPath();
                if ((path == null || url.encodedPath().startsWith(path)) && (!httpCookie.getSecure() || url.isHttps())) {
                    cookies.add(new Cookie.Builder().name(httpCookie.getName()).value(httpCookie.getValue())
                            .hostOnlyDomain(url.host()).build());
                }
            }
            return cookies;
        }
    }
}
