/*
 * Shows a document from external storage as HTML in a WebView. onCreate reads the "url" and "name"
 * extras, resolves the name under the storage root and finishes if that fails; an existing file is
 * shown at once, otherwise ClientUtils.downloadDoc starts with the URL and name. showDoc converts
 * the file with WordUtil and loads the resulting HTML path, and because it is public it checks the
 * name again on each call.
 */
package com.example.vtion.lanzhanggui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.ClientUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.WordUtil;

import java.io.File;
import java.io.IOException;

public class ShowDocActivity extends BaseActivity {

    private WebView webView;

    private String url;
    private String fileName;

    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_doc);
        webView = (WebView) this.findViewById(R.id.activity_show_doc_web);
        View title = this.findViewById(R.id.activity_show_doc_title);
        title.findViewById(R.id.item_activity_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDocActivity.this.finish();
            }
        });



        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放装置
        webSettings.setUseWideViewPort(true);//扩大比例的缩放
        webSettings.setAllowFileAccess(true);//加载转换后的本地html




        /**准备显示文件**/
        url = this.getIntent().getStringExtra("url");
        fileName = this.getIntent().getStringExtra("name");


        // A null name, or one that resolves outside the storage root, ends the activity before any
        // download starts.
        File file = resolveDocFile(fileName);
        if (file == null) {
            LogUtils.logInfo("TAG", "invalid name:" + fileName);
            this.finish();
            return;
        }
        LogUtils.logInfo("TAG","Environment.getExternalStorageDirectory().getAbsolutePath():"+Environment.getExternalStorageDirectory().getAbsolutePath());
        if (file.exists()){
            LogUtils.logInfo("TAG","have");
            showDoc();
        }else {
            //下载文件
            LogUtils.logInfo("TAG","have not");
            ClientUtils clientUtils = new ClientUtils(this);
            clientUtils.downloadDoc(url, fileName);

        }



    }

    /**
     * htnml展示word
     */
    public void showDoc() {
        if (resolveDocFile(fileName) == null) {
            LogUtils.logInfo("TAG", "invalid name:" + fileName);
            return;
        }
        // Built with the same formula as in resolveDocFile, which has just accepted the name.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
        LogUtils.logDebug("TAG", "path=" + path);
        WordUtil wordUtil = new WordUtil(path);
        String htmlPath = wordUtil.htmlPath;
        LogUtils.logDebug("TAG", "htmlPath=" + htmlPath);

        //加载网页html的路径
        webView.loadUrl("file:///" + htmlPath);

    }

    /**
     * Canonical paths resolve . and .. parts, and the trailing separator stops sibling directories
     * from passing the prefix test. Example with base /storage/emulated/0: report.doc gives
     * /storage/emulated/0/report.doc and is returned; ../0abc/x.doc gives
     * /storage/emulated/0abc/x.doc, which starts with the base string but not with base plus /, so
     * null is returned.
     */
    private File resolveDocFile(String name) {
        if (name == null) {
            return null;
        }
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base.getAbsolutePath() + "/" + name);
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as an invalid name.
            LogUtils.logInfo("TAG", "path error:" + e.getMessage());
        }
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Two presses within 2000 ms close the page, while the title bar's back button
                // closes it on the first tap.
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    lastBackTime = System.currentTimeMillis();
                    showLZGToast("再次点击退出此页面", Toast.LENGTH_SHORT);
                } else {
                    this.finish();
                }
                break;
        }
        return false;
    }
}
