/*
 * Supplies the Excel side of ShowFileActivity. show renders a local file through Apache POI, and
 * download hands off to ClientUtils.downloadExcel. The whole workbook becomes one HTML page with a
 * heading and a bordered table per sheet, loaded into the inherited webView. Any failure while
 * reading shows a toast and loads nothing.
 */
package com.example.vtion.lanzhanggui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.utils.ClientUtils;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;

/**
 * Shows an Excel file (.xls/.xlsx) as HTML tables, one per sheet.
 */
public class ShowExcelActivity extends ShowFileActivity {

    @Override
    void show(File file) {
        showExecl(file);
    }

    @Override
    void download(String url, String fileName) {
        new ClientUtils(this).downloadExcel(url, fileName);
    }

    /**
     * html表格展示excel
     */
    public void showExecl(File file) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        // Opens read-only with no password, and try-with-resources closes the workbook even when
        // reading throws.
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            // DataFormatter returns the text Excel would display, such as a formatted date,
            // instead of the raw number.
            DataFormatter formatter = new DataFormatter();
            for (Sheet sheet : workbook) {
                // Sheet names and cell text are HTML-escaped so they show as text, not markup.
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
        // Only reached after the whole workbook was read, so a half-built page is never shown.
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
    }
}
