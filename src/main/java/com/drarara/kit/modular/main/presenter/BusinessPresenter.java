/*
 * Presenter for the business screen. It writes transaction, attribute, OCR attribute and file
 * records directly through their DB helpers, and clears stored data for a transaction id. It also
 * loads product tips. For getTips, a listener is built here and handed to BusinessModel. A
 * successful response is gated by isCheck, unwrapped from the HttpResultBean envelope and parsed
 * into ProductTipsBean items. Those items are passed to the view before the generic success
 * callback. A null parse or a transport failure reports the request type's error text instead.
 */
package com.drarara.kit.modular.main.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.HttpResultBean;
import com.drarara.kit.bean.OcrAttributeBean;
import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.OcrAttributeBeanDb;
import com.drarara.kit.db.TransactionAttributeBeanDb;
import com.drarara.kit.manager.DatabaseManager;
import com.drarara.kit.modular.base.presenter.ResultCheckPresenter;
import com.drarara.kit.modular.main.model.BusinessModel;
import com.drarara.kit.modular.main.view.BusinessView;
import com.drarara.kit.net.CallbackListener;
import com.drarara.kit.type.ApiRequestType;

import java.util.List;

public class BusinessPresenter extends ResultCheckPresenter<BusinessView> {
    private BusinessModel businessModel;

    public BusinessPresenter(Context context) {
        super(context);
        businessModel = new BusinessModel(context);
    }

    public long saveTransaction(TransactionBean bean) {
        return businessModel.saveTransaction(bean);
    }

    public void deleteInvalidData(String id) {
        // Delegates to DatabaseManager.clearTables for this id.
        DatabaseManager.getInstance().clearTables(id);
    }

    public long saveTransactionAttribute(TransactionAttributeBean bean) {
        return TransactionAttributeBeanDb.insert(bean);
    }

    public long saveAttrOcrTransaction(OcrAttributeBean bean) {
        return OcrAttributeBeanDb.insert(bean);
    }

    public long saveFileBean(FileBean bean) {
        return FileBeanDb.insert(bean);
    }

    public void getTips(Activity activity, String businessNo, String baseUrl,
                        String token, final ApiRequestType apiRequestType) {
        final CallbackListener<JSONObject> listener = new CallbackListener<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                // When isCheck rejects the response, this listener makes no view call.
                if (isCheck(response, apiRequestType)) {
                    // The parsed JSONObject is re-serialised and read again as the HttpResultBean
                    // envelope so its content field can be extracted.
                    HttpResultBean httpResultBean = JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                    List<ProductTipsBean> tipsBeans =
                            JSON.parseArray(httpResultBean.getContent().toString(), ProductTipsBean.class);
                    if (tipsBeans != null) {
                        // Tips are delivered first, then the generic success with the request
                        // type's success text and code.
                        getView().onSuccessTips(tipsBeans);
                        getView().onSuccessResult(apiRequestType.getSuccess(), apiRequestType.getCode());
                    } else {
                        getView().onFailedResult(apiRequestType.getError());
                    }
                }
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                getView().onFailedResult(apiRequestType.getError());

            }
        };

        businessModel.getTips(activity, businessNo, baseUrl, token, apiRequestType, listener);
    }
}
