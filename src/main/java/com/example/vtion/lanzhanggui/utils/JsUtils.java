/*
 * Exposes MainActivity operations to the page's JavaScript through @JavascriptInterface methods.
 * The page can share a link to a chat or moments scene, read and clear the WebView cache, dial,
 * and compose SMS. It can also save an image, start a payment, set an alias, and open the
 * video-capture screen. Interface calls arrive on a WebView background thread, so methods that
 * call back into JavaScript post to the WebView and run loadUrl on the UI thread. Other methods
 * hand their work to MainActivity, ClientUtils, ShareUtils, WebCacheUtils or WxPayUtils.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.drarara.kit.bean.VcsParams;
import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.type.MainTabType;

/**
 * Description:JavaScript 交互 Java代码
 */

public class JsUtils {
    private MainActivity mainActivity;

    public JsUtils(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 分享微信好友
     */
    @JavascriptInterface
    @KeepNotProguard
    public void goShardWxFriends(String URL, String value, String title, String imgUrl) {
        // A null or empty value or title is replaced with a default so the share message always
        // has text.
        if (value == null || value.equals("")) {
            value = "懒掌柜";
        }
        if (title == null || title.equals("")) {
            title = "懒掌柜";
        }
        LogUtils.logInfo("TAG", "url" + URL + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
        // The final argument selects the target scene: WXSceneSession sends to a single chat, and
        // WXSceneTimeline below posts to moments.
        new ShareUtils().shareWebpage(URL, value, title, imgUrl, mainActivity, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享朋友圈
     */
    @JavascriptInterface
    @KeepNotProguard
    public void goShardWxCircle(String URL, String value, String title, String imgUrl) {
        if (value == null || value.equals("")) {
            value = "懒掌柜";
        }
        if (title == null || title.equals("")) {
            title = "懒掌柜";
        }
        new ShareUtils().shareWebpage(URL, value, title, imgUrl, mainActivity, SendMessageToWX.Req.WXSceneTimeline);
        LogUtils.logInfo("TAG", "url" + URL + ",value:" + value + ",title:" + title + ",imgUrl:" + imgUrl);
    }

    /**
     * JS清除WEB缓存
     */
    @JavascriptInterface
    @KeepNotProguard
    public void JsclearWebViewCache() {
        WebCacheUtils.clearCache(mainActivity);
        LogUtils.logInfo("TAG", "jsClear");
    }

    /**
     * JS 调 Java 传递文件大小
     */
    @JavascriptInterface
    @KeepNotProguard
    public void JaveTakeJsFileSize() {
        // The post moves loadUrl onto the UI thread, which the WebView requires. The cache size is
        // passed to javaCallJsSize as a single-quoted string.
        mainActivity.activity_main_web.post(new Runnable() {

            @Override
            public void run() {
                try {
                    mainActivity.activity_main_web.loadUrl("javascript:javaCallJsSize('" + WebCacheUtils.getTotalCacheSize(mainActivity) + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    @KeepNotProguard
    public void goTakePhone(String phoneNum) {
        // The number is trimmed before the blank check and before building the tel: URI.
        // ACTION_DIAL only opens the dialer with the number filled in, and places no call.
        if (phoneNum != null && phoneNum.trim().length() > 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum.trim()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(intent);
        } else {
            mainActivity.showLZGToast("电话号码不能为空", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 群发短信
     */
    @JavascriptInterface
    @KeepNotProguard
    public void goSendMsg(String list) {
        // The recipient list is placed after "smsto:" as given. The body extra is empty, so the
        // user types the message in the SMS app.
        Uri smsToUri = Uri.parse("smsto:" + list);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", "");
        mainActivity.startActivity(sendIntent);
    }

    /**
     * 保存图片
     *
     * @param imgPath
     */

    @JavascriptInterface
    @KeepNotProguard
    public void downLoadosterP(String imgPath) {
        LogUtils.logInfo("TAG", "downLoadosterP:" + imgPath);
        new ClientUtils(mainActivity).saveImage(imgPath);
    }

    /**
     * Java 调用JS电话号码
     */

    @JavascriptInterface
    @KeepNotProguard
    public void phoneMessage() {
        mainActivity.activity_main_web.post(new Runnable() {
            @Override
            public void run() {
                // Sends mainActivity.takeMessage to the page's javaCallJs function as a
                // single-quoted string, posted to the UI thread.
                mainActivity.activity_main_web.loadUrl("javascript:javaCallJs('" + mainActivity.takeMessage + "')");
            }
        });
    }

    /**
     * 调起微信支付
     * @param partnerId
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param packageValue
     * @param sign
     */
    @JavascriptInterface
    @KeepNotProguard
    public void wxPay(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
        Log.i("TAG","partnerId:"+partnerId+"prepayId:"+prepayId+"nonceStr:"+nonceStr+"timeStamp:"+timeStamp+"packageValue:"+packageValue+"sign:"+sign);
        WxPayUtils.startWeChatPay(mainActivity, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
    }

    /**
     * 设置手机别名
     * @param phoneNum
     */
    @KeepNotProguard
    @JavascriptInterface
    public void takePhoneAlias(String phoneNum) {
        mainActivity.setPhoneAlias(phoneNum);
    }

    /**
     * 跳转视频采集
     * @param baseUrl
     * @param sysId
     * @param branchtype
     * @param zjOrgNo
     * @param agntcoy
     * @param agentCode
     * @param transactionId
     * @param businessNo
     * @param type
     */
    @KeepNotProguard
    @JavascriptInterface
    public void goToTK(String baseUrl,String sysId,String branchtype,String zjOrgNo,String agntcoy,String agentCode,String transactionId,String businessNo,String type){
        LogUtils.logInfo("TAG","url:"+baseUrl+",sysID:"+sysId+",branchType:"+branchtype+",zjOrgNo"+zjOrgNo+",agntcoy:"+agntcoy+",agentCode:"+agentCode+",transactionId:"+transactionId+",businessNo:"+businessNo+",type:"+type);
        MainTabType mainTabType=null;
        VcsParams vcsParams= new VcsParams();
        vcsParams.setBaseUrl(baseUrl);
        vcsParams.setSysId(sysId);
        vcsParams.setBranchtype(branchtype);
        vcsParams.setZjOrgNo(zjOrgNo);
        vcsParams.setAgntcoy(agntcoy);
        vcsParams.setAgentCode(agentCode);
        vcsParams.setTransactionId(transactionId);
        vcsParams.setBusinessNo(businessNo);
        // "order" opens the business tab and "list" the mine tab. Any other type leaves
        // mainTabType null when the activity is started.
        switch (type){
            case "order":
                mainTabType=MainTabType.TAB_BUSINESS;
                break;
            case "list":
                mainTabType=MainTabType.TAB_MINE;
                break;
        }
        YCoreVideoCaptureActivity.startActivity(mainActivity,mainTabType,vcsParams);
    }
}
