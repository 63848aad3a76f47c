package com.example.vtion.lanzhanggui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.vtion.lanzhanggui.R;

import java.io.File;

/**
 * What ShowPdfActivity and ShowExcelActivity share: the document screen's layout, and the file named by the
 * "name" extra from external storage, shown when present, else first downloaded from the "url" extra.
 */
abstract class ShowFileActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_doc);
        webView = (WebView) this.findViewById(R.id.activity_show_doc_web);
        View title = this.findViewById(R.id.activity_show_doc_title);
        title.findViewById(R.id.item_activity_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFileActivity.this.finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放装置

        /**准备显示文件**/
        String url = this.getIntent().getStringExtra("url");
        String fileName = this.getIntent().getStringExtra("name");
        // Like ShowDocActivity, the file must stay directly inside external storage.
        if (fileName == null || fileName.contains("/")) {
            this.finish();
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (file.exists()) {
            show(file);
        } else {
            //下载文件
            download(url, fileName);
        }
    }

    abstract void show(File file);

    abstract void download(String url, String fileName);
}
