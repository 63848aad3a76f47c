/*
 * Builds the two search requests for rejected and to-do transactions. Both follow the same shape:
 * URL from the ApiUrls singleton, the caller's paging and filter parameters, the token header, and
 * execution through RequestManager using the request type's code and dialog message.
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

public class MineModel extends ContextHolder {
    public MineModel(Context context) {
        super(context);
    }

    /**
     * Rejected-transactions search; params is expected to include pageSize, since MinePresenter
     * reads it back when handling the response.
     */
    public void getRejectTransactions(Activity activity, Map<String, String> params, CallbackListener<JSONObject> listener, String token, ApiRequestType type) {
        Request request = new JsonRestRequest(ApiUrls.getInstance().rejectedSearchUrl(), RequestMethod.GET);
        request.add(params);
        request.addHeader("x-ycore-auth-user-token", token);
        RequestManager.getInstance().execute(activity, type.getCode(), request, listener, true, false, type.getDialogMessage());
    }

    /**
     * To-do transactions search, identical to the rejected search except for the URL.
     */
    public void getTodoTransactions(Activity activity, Map<String, String> params, CallbackListener<JSONObject> listener, String token, ApiRequestType type) {
        Request request = new JsonRestRequest(ApiUrls.getInstance().todoSearchUrl(), RequestMethod.GET);
        request.add(params);
        request.addHeader("x-ycore-auth-user-token", token);
        RequestManager.getInstance().execute(activity, type.getCode(), request, listener, true, false, type.getDialogMessage());
    }

}
