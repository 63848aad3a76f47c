// Stand-in for NoHttp's StringRequest (com.yanzhenjie.nohttp.rest.StringRequest): only its helper
// that turns a body into text, in the charset of the Content-Type (UTF-8 when none is named).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public class StringRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String parseResponseString(Headers headers, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String contentType = headers.getContentType();
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        return new String(responseBody, mediaType == null ? UTF_8 : mediaType.charset(UTF_8));
    }
}
