// Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest.OnResponseListener): the
// callbacks of a queued request, all called on the main thread.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /**
     * An answer arrived, whatever its HTTP status.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * No answer could be had or parsed; response.getException() tells why.
     */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
