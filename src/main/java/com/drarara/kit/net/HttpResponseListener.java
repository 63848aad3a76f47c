/*
 * Bridges NoHttp request events to a caller's CallbackListener and an optional progress dialog.
 * RequestManager creates one per queued request; onStart shows the dialog built in the
 * constructor, onFinish hides it, onSucceed passes the response on, and onFailed first shows a
 * toast picked by the exception type and then passes the response on.
 */
package com.drarara.kit.net;

import android.app.Activity;

import com.belsatra.repository.view.MProgressDialog;
import com.belsatra.repository.view.MToast;
import com.belsatra.repository.view.ProgressDialogTimeOutListener;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.R;
import com.drarara.kit.manager.YCoreManager;

import java.io.IOException;
import java.net.NoRouteToHostException;

/**
 * <p>Response listener.</p>
 *
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private CallbackListener<T> callback;
    /**
     * Request.
     */
    private Request<T> request;
    /**
     * Activity.
     */
    private Activity activity;
    /**
     * Show Progress dialog.
     */
    private boolean showProgress;
    private MProgressDialog progressDialog;

    public void showProgressDialog(String message, Activity activity) {
        progressDialog = new MProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setTimeout(60 * 1000);
        // Half the screen width and a quarter of it as height, e.g. 1080 px gives 540x270. Because
        // neither is MATCH_PARENT, the dialog uses the shaped background without dim.
        progressDialog.setSize(YCoreManager.getInstance().getHalfScreenWidth(), (int) (YCoreManager.getInstance().getHalfScreenWidth() * 0.5));
        // Every timer stop also calls onTimeOut(false), so only a real timeout, reported as true,
        // shows the toast.
        progressDialog.setTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeout) {
                if (isTimeout) {
                    MToast.show(R.string.string_request_timeout);
                }
            }
        });
    }

    public void hideProgress() {
        // Dismissing through the dialog also stops its timer.
        if (showProgress && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // The showProgress check comes first, so when it is false, as with the request-only
        // constructor where activity is null, activity is never read.
        if (showProgress && progressDialog != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    public HttpResponseListener(Activity activity, Request<T> request, CallbackListener<T> callback, boolean isNetWorkRequest,
                                boolean showProgress, String message) {
        this.activity = activity;
        this.request = request;
        this.showProgress = showProgress;
        // A dialog is built only when both an activity and showProgress are given; otherwise
        // progressDialog stays null and the show and hide calls do nothing.
        if (activity != null && showProgress) {
           showProgressDialog(message, activity);
        }
        this.callback = callback;
    }

    public HttpResponseListener(Request<T> request, CallbackListener<T> callback, boolean showProgress) {
        this.request = request;
        // Stored as false here, so no dialog is ever shown or hidden for a request queued without
        // an activity.
        this.showProgress = false;
        this.callback = callback;
    }

    /**
     * Start request, here can display a loading dialog.
     *
     * @param what what.
     */
    @Override
    public void onStart(int what) {
        showProgress();
    }

    /**
     * Succeed, if you don't need to handle the dialog, there you go.
     *
     * @param what     what.
     * @param response response.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // With a null callback the response goes nowhere.
        if (callback != null) {
            callback.onSuccess(what, response);
        }
    }

    /**
     * Failed this.
     *
     * @param what      what you set.
     * @param response response object.
     */
    @Override
    public void onFailed(int what, Response<T> response) {

        // The checks run in order and the first matching type picks the message, so the
        // IOException branch only catches types not matched above.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {// 网络不好
            MToast.show(R.string.error_please_check_network);
        } else if (exception instanceof TimeoutError) {// 请求超时
            MToast.show(R.string.error_timeout);
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            MToast.show(R.string.error_not_found_server);
        } else if (exception instanceof URLError) {// URL是错的
            MToast.show(R.string.error_url_error);
        } else if (exception instanceof NotFoundCacheError) {
            // 这个异常只会在仅仅查找缓存时没有找到缓存时返回
            MToast.show(R.string.error_not_found_cache);
        } else if (exception instanceof NoRouteToHostException || exception instanceof IOException) {
            MToast.show(R.string.error_connect_sever_failed);
        } else {
            MToast.show(R.string.error_unknow);
        }

        // The callback still runs after the toast, so callers can react to the failure themselves.
        if (callback != null) {
            callback.onFailure(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        // Closes the dialog opened in onStart once the request has ended, after success or
        // failure.
        hideProgress();
    }
}
