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

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;

/**
 * Shows an Excel file (.xls/.xlsx) named by the "name" extra from external storage as HTML tables,
 * one per sheet. When the file is absent, it is first downloaded from the "url" extra.
 */
public class ShowExcelActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_excel);
        webView = (WebView) this.findViewById(R.id.activity_show_excel_web);
        View title = this.findViewById(R.id.activity_show_excel_title);
        ((TextView) title.findViewById(R.id.item_activity_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowExcelActivity.this.finish();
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
            showExecl(file);
        } else {
            //下载文件
            new ClientUtils(this).downloadExcel(url, fileName);
        }
    }

    /**
     * html表格展示excel
     */
    public void showExecl(File file) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            DataFormatter formatter = new DataFormatter();
            for (Sheet sheet : workbook) {
                html.append("<h3>").append(TextUtils.htmlEncode(sheet.getSheetName())).append("</h3><table border=\"1\">");
                for (Row row : sheet) {
                    html.append("<tr>");
                    // Empty cells come back as "", so the columns stay in line.
                    for (int i = 0; i < row.getLastCellNum(); i++) {
                        html.append("<td>").append(TextUtils.htmlEncode(formatter.formatCellValue(row.getCell(i)))).append("</td>");
                    }
                    html.append("</tr>");
                }
                html.append("</table>");
            }
        } catch (Exception e) {
            showLZGToast("文件打开失败", Toast.LENGTH_SHORT);
            return;
        }
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
    }
}
