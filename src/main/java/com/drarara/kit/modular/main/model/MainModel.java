/*
 * Fetches the basic configuration with a GET request to ApiUrls' basic config URL, sending the
 * user token as a header and the caller's map as parameters.
 */
package com.drarara.kit.modular.main.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.drarara.kit.modular.base.context.ContextHolder;
import com.drarara.kit.net.CallbackListener;
import com.drarara.kit.net.JsonRestRequest;
import com.drarara.kit.net.RequestManager;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.util.ApiUrls;

import java.util.Map;

public class MainModel extends ContextHolder {
    public MainModel(Context context) {
        super(context);
    }

    public void getBaseConfig(Activity activity, String token,
                              CallbackListener<JSONObject> listener, ApiRequestType type, Map<String, String> params) {
        Request request = new JsonRestRequest(ApiUrls.getInstance().basicConfigUrl(), RequestMethod.GET);
        request.addHeader("x-ycore-auth-user-token", token);
        // The caller's map is added to the request as parameters.
        request.add(params);
        // The request type's code and dialog message are passed along, and the result goes to
        // listener.
        RequestManager.getInstance().execute(activity, type.getCode(), request, listener, true, true, type.getDialogMessage());
    }
}
