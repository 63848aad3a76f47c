/*
 * Runs once per process before any activity. It keeps the application context in a static for code
 * with no Context of its own and reads versionCode from the package manager. It then starts the
 * push SDK and YCoreManager.
 */
package com.example.vtion.lanzhanggui.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarara.kit.manager.YCoreManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存全局context、版本号，初始化极光推送和视频采集模块
 */
public class BaseApplication extends Application {

    /**
     * The application context lives as long as the process, so holding it statically keeps no
     * activity alive; it stays null until onCreate runs.
     */
    private static Context context;

    //当前版本号，与服务器的majorRelease比较
    public int versionCode;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        try {
            // Stays 0 if the package lookup fails.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //极光推送
        JPushInterface.init(this);
        //视频采集模块
        YCoreManager.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 判断是否有网
     */
    public boolean isNetOk() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, and so does a network that exists
        // but is not yet connected.
        return info != null && info.isConnected();
    }
}
