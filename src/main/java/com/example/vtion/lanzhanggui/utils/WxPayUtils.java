/*
 * Launches a WeChat payment from order fields the caller supplies. It creates and registers an API
 * handle, then copies the partner id, prepay id, nonce, timestamp, package and sign into a PayReq.
 * It shows a short toast and sends the request.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayUtils {
    public static void startWeChatPay(Context context,String PartnerId, String PrepayId,
                                      String NonceStr, String TimeStamp,
                                      String WXPackage, String Sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID");
        api.registerApp("WECHAT_PAY_APP_ID");

        PayReq req = new PayReq();
        req.appId = "WECHAT_PAY_APP_ID";
        req.partnerId = PartnerId;
        req.prepayId = PrepayId;
        req.nonceStr = NonceStr;
        req.timeStamp = TimeStamp;
        req.packageValue = WXPackage;
        req.sign = Sign;
        Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();

        api.sendReq(req);

    }
}
