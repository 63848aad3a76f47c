/*
 * Shared base for the app's activities: onCreate hides the title bar, keeps the Application as
 * BaseApplication and registers a WeChat API handle, and the class adds dialog, toast,
 * progress-notification and timestamp helpers. The update dialog's confirm button dispatches on a
 * type constant to goToDownApp or installNewCode, which are empty here so that subclasses supply
 * the behaviour; MainActivity overrides the download hook and DownAppActivity the install hook.
 * Public fields such as netCodeInfo and newApk must be filled before the dialog actions that read
 * them run.
 */
package com.example.vtion.lanzhanggui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.bean.NetCodeInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends Activity {

    //dialog
    public final int dialogDownNew = 1;//进行更新
    public final int dialogInstallNew = 2;//开始安装最新版本

    //对话框
    AlertDialog dialog;

    /**
     * 检查更新
     */
    //检查APP更新地址
    public String CODEURL = "https://server.example/rbk/lzgapi/appversion/latest/1";

    /**
     * 下载
     */
    //从服务器获取的内容
    public NetCodeInfo netCodeInfo = null;
    //获取下载的APK
    public File newApk = null;

    //BaseApplication的引用
    public BaseApplication baseApp;


    //微信API
    public IWXAPI api;

    /**
     * Login page of the web app; MainActivity loads it on a quick repeated back press and treats
     * URLs containing its path as the login screen.
     */
    public static String URL = "https://server.example/lzg/#/login";


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, so subclasses call super.onCreate first and set their
        // layout after it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //获取baseApplication
        baseApp = (BaseApplication) getApplication();

        //创建IWXAPI对象
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //把app注册到微信中去
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * 显示LZGDialog
     *
     * @param content
     */
    public void showLZGDialog(final String content, final int type) {
        // Not cancelable, so the back key and outside taps cannot close it; only the two buttons
        // do. Each call replaces the dialog field, which the confirm listener cancels.
        dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (type) {
                            case dialogDownNew://开始下载
                                // Reads netCodeInfo, so it must be set before a download dialog is
                                // shown.
                                goToDownApp(netCodeInfo.getDownloadUrl());
                                break;
                            case dialogInstallNew:
                                installNewCode();
                                break;
                        }
                        //取消dialog
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        dialog.show();
    }


    /**
     * 显示toast的工具方法
     *
     * @param content
     * @param time
     */
    public void showLZGToast(String content, int time) {
        Toast.makeText(this, content, time).show();
    }


    /**
     * 显示下载APP的通知
     */
    public void showProNotification(int percent) {
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(baseApp.getContext())
                .setContentTitle("懒掌柜")
                .setProgress(100, percent, false)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .build();
        // The fixed id 1 makes each call replace the same notification, so repeated calls move one
        // bar from 0 to 100 instead of stacking entries.
        manager.notify(1, notification);

    }

    public void goToDownApp(String url) {

    }

    public void installNewCode() {
    }

    /**
     * Current local time as yyyyMMdd_HHmmss: eight date digits, an underscore and six time digits.
     */
    public String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate);
    }
}
