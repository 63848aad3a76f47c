/*
 * Download screen for an app update: onCreate reads the "url" extra that MainActivity.goToDownApp
 * puts and hands it to ClientUtils.downloadApk. The progress field gates leaving: while it is
 * below 1, both the title bar's back button and the hardware back key only show a toast, and from
 * 1 on they finish the activity. installNewCode overrides the base hook and opens newApk with the
 * package installer.
 */
package com.example.vtion.lanzhanggui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.ClientUtils;

public class DownAppActivity extends BaseActivity implements View.OnClickListener {

    private long lastBackTime = 0;

    /**
     * 进度条
     */
    public ProgressBar activity_down_app_bar;
    //自定义的标题栏
    private View titleBar;
    //百分比
    public float progress = 0;
    //工具类
    private ClientUtils clientUtils;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_app);
        //获取
        activity_down_app_bar = (ProgressBar) findViewById(R.id.activity_down_app_bar);

        titleBar = findViewById(R.id.activity_down_app_title);
        titleBar.findViewById(R.id.item_activity_title_back).setOnClickListener(this);

        clientUtils = new ClientUtils(this);

        Intent downIntent = this.getIntent();
        String downUrl = downIntent.getStringExtra("url");

        //通过url开始下载
        clientUtils.downloadApk(downUrl);
    }

    /**
     * Expects newApk to point at the downloaded file before it is called; this class never assigns
     * it.
     */
    public void installNewCode() {
        super.installNewCode();

        //页面跳转安装APK
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.example.vtion.lanzhanggui.fileprovider", newApk);
            intent.setDataAndType(contentUri, type);
        } else {
            Uri uri = Uri.fromFile(newApk);
            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        exitOrWarn();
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
        // Only the back key is handled, and it goes through the same progress check as the
        // title-bar button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://按下返回键
                exitOrWarn();
                break;
        }
        return false;
    }

    private void exitOrWarn() {
        // Example: progress 0.5 shows the toast and keeps the screen open; progress 1.0 finishes
        // it.
        if (progress < 1) {
            showLZGToast("文件正在下载中，请稍后", Toast.LENGTH_SHORT);
        } else {
            this.finish();
        }
    }

}
