/*
 * Loads the basic configuration through MainModel. Once isCheck passes, the HttpResultBean
 * envelope's content is parsed into a BasicConfigBean and handed to the view. A null parse or a
 * transport failure reports the request type's error text.
 */
package com.drarara.kit.modular.main.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.bean.HttpResultBean;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.modular.base.presenter.ResultCheckPresenter;
import com.drarara.kit.modular.main.model.MainModel;
import com.drarara.kit.modular.main.view.MainView;
import com.drarara.kit.net.CallbackListener;
import com.drarara.kit.type.ApiRequestType;

import java.util.Map;

public class MainPresenter extends ResultCheckPresenter<MainView> {
    private MainModel mainModel;

    public MainPresenter(Context context) {
        super(context);
        mainModel = new MainModel(context);
    }

    public void getBaseConfig(Activity activity, String token,
                              final ApiRequestType apiRequestType, Map<String, String> params) {
        final CallbackListener<JSONObject> listener = new CallbackListener<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                if (isCheck(response, apiRequestType)) {
                    HttpResultBean httpResultBean = JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                    BasicConfigBean basicConfigBean =
                            JSON.parseObject(httpResultBean.getContent().toString(), BasicConfigBean.class);
                    if (basicConfigBean != null) {
                        // On success the view receives the bean itself, not a message and code.
                        getView().onSuccessResult(basicConfigBean);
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

        mainModel.getBaseConfig(activity, token, listener, apiRequestType, params);
    }
}
