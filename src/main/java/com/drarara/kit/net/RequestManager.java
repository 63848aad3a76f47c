/*
 * Keeps one NoHttp request queue for the whole process and adds requests to it, each with a new
 * HttpResponseListener. getInstance creates the manager, and with it the queue, on first use; the
 * method is synchronized so concurrent first calls cannot build two queues.
 */
package com.drarara.kit.net;

import android.app.Activity;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 请求队列
 *
 */
public class RequestManager {

    private static RequestManager instance;
    private RequestQueue requestQueue;

    private RequestManager() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * The what value is passed through to the listener callbacks so the caller can tell requests
     * apart.
     */
    public <T> void execute(Activity activity, int what, Request<T> request,
                            CallbackListener<T> callback, boolean isNetWorkRequest,
                            boolean showProgress, String message) {
        requestQueue.add(what, request, new HttpResponseListener<T>(activity, request, callback, isNetWorkRequest, showProgress, message));
    }

    public <T> void execute(int what, Request<T> request, CallbackListener<T> callback, boolean showProgress) {
        requestQueue.add(what, request, new HttpResponseListener<T>(request, callback, showProgress));
    }
}
