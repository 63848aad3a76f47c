/*
 * Holds the only-Wi-Fi upload setting as OFF or ON and stores it in PreferenceCache under the key
 * "only_wifi_upload" as the constant's name. isOnlyWifi reads it back, treating a missing, empty
 * or unrecognised value as ON, and byNetworkToOnlyWifi combines that with the live Wi-Fi state
 * from NetworkUtils.
 */
package com.drarara.kit.type;

import android.text.TextUtils;

import com.belsatra.repository.util.NetworkUtils;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.util.PreferenceCache;

/**
 * 仅WIFI上传
 *
 */
public enum WifiSwitch {

    OFF("关闭", 0),
    ON("开启", 1);

    private String value;
    private String desc;
    private int status;

    WifiSwitch(String desc, int status) {
        this.desc = desc;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 是否开启
     */
    public static boolean isSwitchOn(WifiSwitch wifiSwitch) {
        return wifiSwitch == ON;
    }

    public static WifiSwitch byCheckedToObj(boolean isChecked) {
        return isChecked ? ON : OFF;
    }

    /**
     * Stores name(), "ON" or "OFF", which is the form byValueToObj matches when reading back.
     */
    public static void putWifiStatus(WifiSwitch wifiSwitch) {
        PreferenceCache instance = PreferenceCache.getInstance();
        instance.putString("only_wifi_upload", wifiSwitch.name());
    }

    public static boolean isOnlyWifi() {
        PreferenceCache instance = PreferenceCache.getInstance();
        String value = instance.getStringOr("only_wifi_upload", WifiSwitch.ON.name());
        // An empty stored value is repaired by writing ON, so later reads find a real name.
        if (TextUtils.isEmpty(value)) {
            instance.putString("only_wifi_upload", WifiSwitch.ON.name());
            value = WifiSwitch.ON.name();
        }
        return isSwitchOn(WifiSwitch.byValueToObj(value));
    }

    /**
     * 当前不是WIFI且开启了仅WIFI上传时返回true
     */
    public static boolean byNetworkToOnlyWifi() {
        // Example: on mobile data with the setting ON this returns true; on Wi-Fi, or with the
        // setting OFF, it returns false.
        boolean currentIsWifi =  NetworkUtils.isWifiConnected(YCoreManager.getInstance().getContext());
        boolean isOnlyWifi = WifiSwitch.isOnlyWifi();

        return !currentIsWifi && isOnlyWifi;
    }

    public static void init() {
        // Whatever was stored before, the setting is OFF after this call.
        PreferenceCache instance = PreferenceCache.getInstance();
        instance.getString("only_wifi_upload");
        WifiSwitch.putWifiStatus(OFF);
    }


    /**
     * 通过名称来获取开关状态，未匹配时默认为ON
     */
    public static WifiSwitch byValueToObj(String value) {
        // Matching is exact and case-sensitive, so "off" yields ON.
        if (!TextUtils.isEmpty(value)) {
            for (WifiSwitch taskStatus : WifiSwitch.values()) {
                if (taskStatus.name().equals(value)) {
                    return taskStatus;
                }
            }
            return WifiSwitch.ON;
        }

        return WifiSwitch.ON;
    }
}
