/*
 * Reads the server's app-version JSON and decides whether an update is offered. parseData fills a
 * NetCodeInfo from the "data.appList" object and stores it on the MainActivity. It then compares
 * the major release with the installed version code. It either shows a confirmation dialog or
 * starts the download directly.
 */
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

    /**
     * The response must have a "flag" field, or a JSONException is thrown, caught, and nothing
     * else happens. Only a flag of exactly "OK" continues. Any missing appList key also aborts
     * before mainActivity.netCodeInfo is assigned.
     */
    public void parseData(String response) {
        NetCodeInfo netCodeInfo = new NetCodeInfo();
        try {
            JSONObject jsonObject = new JSONObject(response);
            netCodeInfo.setFlag(jsonObject.getString("flag"));
            if (netCodeInfo.getFlag().equals("OK")) {
                JSONObject dataObject=jsonObject.getJSONObject("data");
                JSONObject appObject=dataObject.getJSONObject("appList");
                netCodeInfo.setCreateDate(appObject.getString("createdate"));
                netCodeInfo.setMajorRelease(appObject.getString("majorRelease"));
                netCodeInfo.setModifyDate(appObject.getString("modifydate"));
                netCodeInfo.setDownloadUrl(appObject.getString("downloadUrl"));
                netCodeInfo.setAttachedId(appObject.getString("attachedId"));
                netCodeInfo.setAppType(appObject.getString("appType"));
                netCodeInfo.setMinorVersion(appObject.getString("minorVersion"));
                netCodeInfo.setId(appObject.getString("id"));
                netCodeInfo.setRequireUpdate(appObject.getString("requireUpdate"));
                // Assigned before the version check, so the activity keeps the latest info even
                // when no update is needed.
                mainActivity.netCodeInfo = netCodeInfo;
                // The major release string is parsed as a float and truncated. For example, "3.7"
                // becomes 3, so an installed versionCode of 2 triggers an update and 3 does not.
                if (mainActivity.baseApp.versionCode< (int) Float.parseFloat(netCodeInfo.getMajorRelease())) {
                    // A requireUpdate of "0" asks the user first, and "1" starts the download with
                    // no prompt. Any other value does nothing.
                    if (netCodeInfo.getRequireUpdate().equals("0")) {
                        mainActivity.showLZGDialog("发现新版本，是否下载", mainActivity.dialogDownNew);
                    } else if (netCodeInfo.getRequireUpdate().equals("1")) {
                        mainActivity.goToDownApp(netCodeInfo.getDownloadUrl());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
