/*
 * Request that asks for JSON and turns the response body into a fastjson JSONObject; the
 * constructor sets the Accept header and passes the request to CommonUtils for its SSL setup.
 */
package com.drarara.kit.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.drarara.kit.util.CommonUtils;

public class JsonRestRequest extends RestRequest<JSONObject> {

    public JsonRestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);

        setAccept("application/json");
        CommonUtils.configureSsl(this);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    public JSONObject parseJson(Headers headers, byte[] responseBody) {
        // The body is first decoded to a string with the help of the response headers, then parsed
        // as a single JSON object.
        return JSON.parseObject(StringRequest.parseResponseString(headers, responseBody));
    }

    @Override
    public JSONObject parseResponse(Headers headers, byte[] responseBody) {
        return parseJson(headers, responseBody);
    }
}
