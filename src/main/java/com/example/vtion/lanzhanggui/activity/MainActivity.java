/*
 * Hosts the web app in a WebView built at runtime and wires it to the phone. onCreate applies a
 * layout workaround and status-bar colour, asks for missing runtime permissions, reads device
 * identifiers, builds the views, hands the WebView to InitWebMod and then either shows the loading
 * image and starts the update check or shows the offline layout. The identifiers feed takeMessage
 * and setPhoneAlias, which picks a push alias. Later the activity routes file-chooser results to
 * the pending upload callback, forwards lifecycle calls to the WebView and turns the back key into
 * page-back, jump-to-login or exit depending on the current URL and press timing.
 */
package com.example.vtion.lanzhanggui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.model.InitWebMod;
import com.example.vtion.lanzhanggui.utils.AndroidBug5497Workaround;
import com.example.vtion.lanzhanggui.utils.ClientUtils;
import com.example.vtion.lanzhanggui.utils.Eyes;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * web_stuff
     */
    //web_parameter
    public WebView activity_main_web;

    private LinearLayout webContainer;

    //load
    public ImageView activity_main_load;

    /**
     * no_net_page
     */
    //无网络
    private RelativeLayout noNetLayout;
    //开启网络层
    private Button openNetButton;
    //刷新按钮
    private Button refreshButton;

    /**
     * Created only after initViews, since it receives the WebView that initViews builds; the back
     * key also uses its back listener.
     */
    public InitWebMod initWebMod;

    /**
     * data from configuration
     */
    public int sdkInt;
    public String model;
    public String manufacturer;
    public String brand;
    public String imei;
    public String simsn;
    public String wifimac;
    public String takeMessage;

    /**
     * Pending file-chooser callbacks in single-URI and array form; onActivityResult answers
     * whichever is set.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for the file chooser; onActivityResult ignores results carrying any other code.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Given to the single-URI callback when the chooser returns no data.
     */
    public Uri imageUri;

    /**
     * ClientUtils util class
     */
    public ClientUtils clientUtils;

    /**
     * Filled only by applyJurisdiction, with the permissions not yet granted.
     */
    private List<String> permissionsToRequest = new ArrayList<>();

    /**
     * Time of the last back press that went back one page; starting at 0 means the first such
     * press always goes back.
     */
    private long lastBackPressTime = 0;

    /**
     * Time of the last exit warning; a second back press on the login page within 2000 ms of it
     * exits.
     */
    private long lastExitPressTime = 0;

    /**
     * permissions that need to be requested
     */

    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA};

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //先setcontentview
        setContentView(R.layout.activity_main);
        // Needs the content view in place, so it follows setContentView.
        new AndroidBug5497Workaround(this);

        //设置状态栏颜色
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));

        // request permission, after granting it continues to run
        applyJurisdiction();

        //initializing DeviceInfo
        initDeviceInfo();

        LogUtils.logInfo("TAG", "imei" + imei + ",simsn" + simsn + ",wifimac" + wifimac);

        //init some of the view
        initViews();

        //initWebMod instance
        initWebMod = new InitWebMod(this, activity_main_web);

        //init web & network
        initWebAndNetwork();

    }


    /**
     * 判断权限集合
     * permissions 是动态权限数组
     */
    public void applyJurisdiction() {
        // Only permissions that are still denied are collected, so a start with everything granted
        // makes no request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //如果没有授权，将申请添加到申请队列中
                //if the permission haven't been granted,add it to queue
                permissionsToRequest.add(permission);
            }
        }

        // requestPermissions does not wait for the user's answer; onCreate continues at once and
        // the outcome arrives in onRequestPermissionsResult under request code 1.
        if (!permissionsToRequest.isEmpty()) {//检测队列是否为空，否就执行申请

            //request permissions
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);

        }
    }


    /**
     * Each identifier is read once here; imei and simsn stay null if reading them throws, and
     * takeMessage then begins with the text "null," because string concatenation writes null that
     * way.
     */
    private void initDeviceInfo() {
        //get TelephonyManager
        TelephonyManager phoneManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);

        WifiManager wifiManager = (WifiManager) this.getSystemService(this.WIFI_SERVICE);

        // Without the phone-state permission (not yet granted at the first start, never given to
        // apps since Android 10) both reads throw; they stay null then.
        try {
            //get imei real IMEI of equipment
            imei = phoneManager.getDeviceId();
            //get simsn the SIM card number
            simsn = phoneManager.getSimSerialNumber();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        //get wifi mac address
        wifimac = wifiManager.getConnectionInfo().getMacAddress();

        //get model equipment model
        model = Build.MODEL;

        //get sdk version
        sdkInt = Build.VERSION.SDK_INT;

        //get brand
        brand = Build.BRAND;

        //get manufacture
        manufacturer = Build.MANUFACTURER;

        //give sign in interface's parameter
        takeMessage = imei + "," + model;

    }


    /**
     * log the result of each permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // grantResults runs parallel to permissions, so index i holds the outcome of the
                // i-th requested permission; only a log line is written and nothing else depends
                // on it.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        LogUtils.logInfo("TAG", "失败");
                    else
                        LogUtils.logInfo("TAG", "成功");
                }
                break;
            default:
                break;
        }


    }

    /**
     * 设置极光推送的alias
     *
     * @param maccode
     */
    public void setPhoneAlias(String maccode) {
        // Picks the first non-empty identifier: imei as is, else simsn with a "simsn" prefix, else
        // the Wi-Fi MAC without colons and a "wifimac" prefix, else maccode with an "lzg" prefix.
        // Example: empty imei and simsn with wifimac aa:bb:cc:dd:ee:ff give wifimacaabbccddeeff.
        String LZGAlias = "";

        if (TextUtils.isEmpty(imei)) {
            if (TextUtils.isEmpty(simsn)) {
                if (TextUtils.isEmpty(wifimac)) {
                    LZGAlias = "lzg" + maccode;
                } else {
                    LZGAlias = "wifimac" + wifimac.replaceAll(":", "");
                }
            } else {
                LZGAlias = "simsn" + simsn;
            }
        } else {
            LZGAlias = imei;
        }

        // The callback only logs the response code; a failed registration is not retried here.
        JPushInterface.setAlias(this, LZGAlias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                LogUtils.logDebug("alias", "set alias result is" + responseCode);
            }
        });

        LogUtils.logInfo("TAG", "LZGAlias:" + LZGAlias);
    }


    private void initViews() {

        //获取web view的Linearlayout
        webContainer = (LinearLayout) findViewById(R.id.activity_main_linear);

        //设置webView的显示大小充满父窗口
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built in code and sized to fill webContainer; onDestroy detaches it from that container
        // again.
        activity_main_web = new WebView(this);
        activity_main_web.setLayoutParams(params);
        webContainer.addView(activity_main_web);
        //no_net
        noNetLayout = (RelativeLayout) findViewById(R.id.activity_main_nonet);
        openNetButton = (Button) findViewById(R.id.activity_main_opennet);
        refreshButton = (Button) findViewById(R.id.activity_main_refresh);
        //load
        activity_main_load = (ImageView) findViewById(R.id.activity_main_load);
        //no net click
        openNetButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // IsFirst reads as true when it was never stored, so the guide opens on the first start;
        // this activity is not finished and shows again when the guide finishes.
        if (PreferencesUtils.getBooleanValue("IsFirst", true)) {
            //将下次第一次启动的flag设置为false
            PreferencesUtils.setFirstFlag(false);
            Intent navi = new Intent(this, NavigationActivity.class);
            navi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //开始导航页，结束此次
            startActivity(navi);
        }
    }

    /**
     * 返回点击效果，响应方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_main_opennet:
                goGetNet();
                break;
            case R.id.activity_main_refresh:
                // Only reloads the WebView; the visibility of the offline layout is not changed
                // here.
                activity_main_web.reload();
                break;
        }
    }

    /**
     * 跳转到无网状态下的网络设置
     */
    public void goGetNet() {

        Intent intent;
        // GINGERBREAD_MR1 is API 10, so API 11 and later open the general settings screen; older
        // versions target the wireless settings activity by component name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {//如果安卓版本大于3.0
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {//低于3.0版本
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);

        }
        //调到无网状态下的网络设置
        startActivity(intent);
    }


    /**
     * 初始化web和网络设置
     */
    private void initWebAndNetwork() {
        //设置声明类属性
        initWebMod.initWebSettings();

        // Made offline too: sharing fetches its thumbnail through it once the page is shown.
        clientUtils = new ClientUtils(this);
        //判断是否有网
        if (baseApp.isNetOk()) {//有网
            // The update check only starts with a network.
            loadSucess();
            //检查更新
            clientUtils.fetchAppInfo(CODEURL);
        } else {//无网
            // Offline start: the update check is skipped and only the no-network layout is
            // visible.
            loadFail();
        }

    }

    /**
     * 检查升级代码成功后，开始进行下载
     * 当用户点击确认后开始下载
     *
     * @param downUrl
     */
    @Override
    public void goToDownApp(String downUrl) {
        // Reached from the base dialog's confirm button with netCodeInfo's download URL; the "url"
        // extra is what DownAppActivity.onCreate reads.
        super.goToDownApp(downUrl);

        //页面跳转
        Intent downIntent = new Intent(this, DownAppActivity.class);
        downIntent.putExtra("url", downUrl);
        startActivity(downIntent);
    }

    //loadFail
    public void loadFail() {
        // Three display states: loadFail shows only the offline layout, loadSucess shows the
        // loading image without touching the WebView's visibility, and loadFinish shows only the
        // WebView.
        activity_main_web.setVisibility(View.GONE);
        activity_main_load.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    //loadSucess
    public void loadSucess() {
        noNetLayout.setVisibility(View.GONE);
        activity_main_load.setVisibility(View.VISIBLE);
    }

    //loadFinish
    public void loadFinish() {
        noNetLayout.setVisibility(View.GONE);
        activity_main_load.setVisibility(View.GONE);
        activity_main_web.setVisibility(View.VISIBLE);
    }

    /**
     * 以下代码是用于文件上传，第一版本
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri result = null;
        LogUtils.logDebug("TAG", "data:" + intent + ",mUploadMessage:" + mUploadMessage + ",mUploadCallbackAboveL:" + mUploadCallbackAboveL);
        // Returns early when the result belongs to another request or no upload callback is
        // waiting.
        if (requestCode != FILECHOOSER_RESULTCODE || (mUploadMessage == null && mUploadCallbackAboveL == null)) {
            return;
        }
        // A cancelled chooser or a missing intent leaves result null.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }

        if (mUploadCallbackAboveL != null) {
            // The array callback takes priority and is handled entirely by InitWebMod, which
            // receives the raw result.
            initWebMod.onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {

            if (result != null) {
                // The content URI is turned into a file path and then into a file URI before being
                // passed on.
                String path = InitWebMod.getPath(getApplicationContext(), result);
                Uri data = Uri.fromFile(new File(path));
                mUploadMessage.onReceiveValue(data);
            } else {
                // No picked file: imageUri is answered instead, which may itself be null.
                mUploadMessage.onReceiveValue(imageUri);

            }
            // Cleared so that a later result is not sent to a callback that has already been
            // answered.
            mUploadMessage = null;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses and resumes the WebView along with the activity; the null check matches
        // onDestroy, which clears the field.
        if (activity_main_web != null) {
            activity_main_web.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activity_main_web != null) {
            activity_main_web.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity_main_web != null) {
            // Replaces the page with an empty document and drops the history before the view is
            // torn down.
            activity_main_web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            activity_main_web.clearHistory();
            // From API 21 the view is detached from its container before being destroyed; on older
            // versions it is destroyed first and detached afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //设置前端不可见
                if (webContainer != null) {
                    webContainer.removeView(activity_main_web);
                }
                activity_main_web.removeAllViews();
                //销毁前端
                activity_main_web.destroy();
            } else {
                activity_main_web.removeAllViews();
                activity_main_web.destroy();
                //设置前端不可见
                if (webContainer != null) {
                    webContainer.removeView(activity_main_web);
                }
            }


            // Set to null so that the lifecycle guards see no WebView from here on.
            activity_main_web = null;
        }
    }


    /**
     * 监听按下的键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://按下返回键
                // Any page other than the login page counts as inside the app; a null URL is
                // handled like the login page.
                if (activity_main_web.getUrl() != null && !activity_main_web.getUrl().contains("/lzg/#/login")) {
                    LogUtils.logDebug("TAG", "back-url:" + activity_main_web.getUrl());
                    // InitWebMod's back handler runs first when one is registered, and the page
                    // navigation below still happens after it.
                    if (initWebMod.backListener != null) {
                        initWebMod.handleBack();
                    }

                    // Example: a press at time T goes back and records T; a press at T+600 ms
                    // loads the login URL without updating the time, so a press at T+900 ms loads
                    // it too; a press at T+1500 ms goes back again.
                    if (System.currentTimeMillis() - this.lastBackPressTime > 1000) {//距上次按后退键超过1s，后退一页
                        this.lastBackPressTime = System.currentTimeMillis();
                        activity_main_web.goBack();
                    } else {//1s内持续按，直接回到登录页
                        activity_main_web.loadUrl(URL);
                    }

                } else {
                    LogUtils.logDebug("TAG", "BACK");
                    // On the login page the first press shows a toast and records the time; a
                    // second press within 2000 ms finishes the activity and ends the process with
                    // System.exit(0).
                    if (System.currentTimeMillis() - lastExitPressTime > 2000) {
                        lastExitPressTime = System.currentTimeMillis();
                        showLZGToast("再次点击以退出", Toast.LENGTH_SHORT);
                    } else {
                        finish();
                        System.exit(0);
                    }
                }
                break;
        }

        // Returns false for every key, including the handled back key.
        return false;
    }


}
