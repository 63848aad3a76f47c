/*
 * Stores TransactionBean rows through TransactionBeanDb and requests product tips for a business
 * number. The tips request is a GET to a URL built by ApiUrls, carrying the token header, and is
 * run by the shared RequestManager.
 */
package com.drarara.kit.modular.main.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.modular.base.context.ContextHolder;
import com.drarara.kit.net.CallbackListener;
import com.drarara.kit.net.JsonRestRequest;
import com.drarara.kit.net.RequestManager;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.util.ApiUrls;

public class BusinessModel extends ContextHolder {
    public BusinessModel(Context context) {
        super(context);
    }

    public long saveTransaction(TransactionBean bean) {
        // Returns whatever TransactionBeanDb.insert returns for the bean.
        return TransactionBeanDb.insert(bean);
    }

    public void getTips(Activity activity, String businessNo, String baseUrl, String token,
                        ApiRequestType apiRequestType, CallbackListener<JSONObject> callbackListener) {
        // baseUrl starts the URL, while token is sent as the auth header.
        Request request = new JsonRestRequest(ApiUrls.tipsUrl(baseUrl, businessNo), RequestMethod.GET);
        request.addHeader("x-ycore-auth-user-token", token);
        // The request type supplies both the request code and the dialog text shown while loading;
        // the outcome arrives at callbackListener.
        RequestManager.getInstance().execute(activity, apiRequestType.getCode(), request,
                callbackListener, true, false, apiRequestType.getDialogMessage());
    }
}
