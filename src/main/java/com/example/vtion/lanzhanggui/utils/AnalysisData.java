package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.bean.NetCodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据类
 */

public class AnalysisData {
    private MainActivity mainActivity;

    public AnalysisData(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void parseData(String response) {
        NetCodeInfo netCodeInfo = new NetCodeInfo();
        try {
            JSONObject jsonObject = new JSONObject(response);
            netCodeInfo.setExtra(jsonObject.getString("flag"));
            if (netCodeInfo.getExtra().equals("OK")) {
                JSONObject dataObject=jsonObject.getJSONObject("data");
                JSONObject appObject=dataObject.getJSONObject("appList");
                netCodeInfo.setCode(appObject.getString("createdate"));
                netCodeInfo.setMessage(appObject.getString("majorRelease"));
                netCodeInfo.setData(appObject.getString("modifydate"));
                netCodeInfo.setType(appObject.getString("downloadUrl"));
                netCodeInfo.setError(appObject.getString("attachedId"));
                netCodeInfo.setToken(appObject.getString("appType"));
                netCodeInfo.setSign(appObject.getString("minorVersion"));
                netCodeInfo.setTime(appObject.getString("id"));
                netCodeInfo.setResult(appObject.getString("requireUpdate"));
                mainActivity.netCodeInfo = netCodeInfo;
                if (mainActivity.baseApp.versionCode< (int) Float.parseFloat(netCodeInfo.getMessage())) {
                    if (netCodeInfo.getResult().equals("0")) {
                        mainActivity.showLZGDialog("发现新版本，是否下载", 1);
                    } else if (netCodeInfo.getResult().equals("1")) {
                        mainActivity.goToDownApp(netCodeInfo.getType());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
