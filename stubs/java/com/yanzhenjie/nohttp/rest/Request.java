// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest.Request): one HTTP request with its
// headers, parameters and body, and how its answer is parsed.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.IBasicRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public interface Request<T> extends IBasicRequest {

    void addHeader(String key, String value);

    /**
     * Adds each entry; a null map adds nothing.
     */
    void add(Map<String, String> params);

    void add(String key, String value);

    void add(String key, int value);

    void add(String key, FileBinary binary);

    /**
     * Sends json as the whole body, typed application/json.
     */
    void setDefineRequestBodyForJson(String json);

    /**
     * Called on the worker thread just before the request is sent.
     */
    void onPreExecute();

    /**
     * Turns the body of an answer of any status into the result.
     */
    T parseResponse(Headers headers, byte[] responseBody) throws Exception;

    /**
     * The OkHttp call that sends this request through the given client.
     */
    Call newCall(OkHttpClient client) throws Exception;
}
