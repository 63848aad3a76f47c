/*
 * Base presenter that screens a NoHttp JSON response before a subclass uses it, and reports each
 * failure to the view through onFailedResult.
 */
package com.drarara.kit.modular.base.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.bean.HttpResultBean;
import com.drarara.kit.modular.base.view.ResultView;
import com.drarara.kit.type.ApiRequestType;

public class ResultCheckPresenter<V extends ResultView> extends MvpBasePresenter<V> {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ResultCheckPresenter(Context context) {
        super(context);
    }

    /**
     * 检查返回值
     *
     * @param response 返回值
     * @return 是否通过检查
     */
    protected boolean isCheck(Response<JSONObject> response, ApiRequestType requestType){
        // 判断网络访问是否通过
        if(response.getHeaders().getResponseCode() != 200){
            // Any status other than exactly 200, including other 2xx codes, is reported with the
            // request type's generic error text.
            this.getView().onFailedResult(requestType.getError());
            return false;
        }
        // 判断返回数据是否存在
        if(response.get() == null){
            this.getView().onFailedResult(requestType.getError());
            return false;
        }else {
            // 判断数据是否通过检查
            HttpResultBean resultBean = JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
            // The body is re-serialized and parsed as HttpResultBean, and a null parse result
            // fails with the generic error.
            if(resultBean == null){
                this.getView().onFailedResult(requestType.getError());
                return false;
            }else if(!resultBean.isSuccess()){
                // A server-side failure reports the server's message, falling back to the generic
                // error when that message is null or empty.
                String error = resultBean.getMessage();
                if(!TextUtils.isEmpty(error)){
                    this.getView().onFailedResult(error);
                }else {
                    this.getView().onFailedResult(requestType.getError());
                }
                return false;
            }

            // Returns true only when the status is 200, a body exists and HttpResultBean reports
            // success; each false return has already notified the view once.
            return true;
        }
    }

}
