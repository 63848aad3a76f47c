package com.example.vtion.lanzhanggui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.ClientUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;

/**
 * Shows the text of a PDF named by the "name" extra from external storage, page by page, as HTML.
 * When the file is absent, it is first downloaded from the "url" extra.
 */
public class ShowPdfActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        webView = (WebView) this.findViewById(R.id.activity_show_pdf_web);
        View title = this.findViewById(R.id.activity_show_pdf_title);
        ((TextView) title.findViewById(R.id.item_activity_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPdfActivity.this.finish();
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
            showPdf(file);
        } else {
            //下载文件
            new ClientUtils(this).downloadPdf(url, fileName);
        }
    }

    /**
     * html展示pdf的文字
     */
    public void showPdf(File file) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        try (PDDocument document = PDDocument.load(file)) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                html.append("<pre style=\"white-space:pre-wrap\">")
                        .append(TextUtils.htmlEncode(stripper.getText(document))).append("</pre><hr/>");
            }
        } catch (Exception e) {
            showLZGToast("文件打开失败", Toast.LENGTH_SHORT);
            return;
        }
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
    }
}
