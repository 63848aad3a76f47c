/*
 * Receives each request's outcome, keyed by the caller's what value, from HttpResponseListener.
 */
package com.drarara.kit.net;

import com.yanzhenjie.nohttp.rest.Response;

public interface CallbackListener<T> {

    void onSuccess(int what, Response<T> response);

    void onFailure(int what, Response<T> response);
}
