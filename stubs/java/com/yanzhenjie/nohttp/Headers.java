// Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp.Headers): the status code and the headers of
// a response (names looked up case-insensitively).
package com.yanzhenjie.nohttp;

import java.util.List;

public class Headers {

    private final int responseCode;
    private final okhttp3.Headers headers;

    public Headers(int responseCode, okhttp3.Headers headers) {
        this.responseCode = responseCode;
        this.headers = headers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The index-th value of the header, or null when there is none.
     */
    public String getValue(String key, int index) {
        List<String> values = headers.values(key);
        return index < values.size() ? values.get(index) : null;
    }

    public String getContentType() {
        return getValue("Content-Type", 0);
    }
}
