/*
 * Supplies the PDF side of ShowFileActivity: show extracts text with PDFBox, and download hands
 * off to ClientUtils.downloadPdf. Each page's escaped text goes into its own block followed by a
 * rule, and only text is kept. The page loads only after the whole document was read; a failure
 * shows a toast instead.
 */
package com.example.vtion.lanzhanggui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.utils.ClientUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;

/**
 * Shows the text of a PDF page by page, as HTML.
 */
public class ShowPdfActivity extends ShowFileActivity {

    @Override
    void show(File file) {
        showPdf(file);
    }

    @Override
    void download(String url, String fileName) {
        new ClientUtils(this).downloadPdf(url, fileName);
    }

    /**
     * html展示pdf的文字
     */
    public void showPdf(File file) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        try (PDDocument document = PDDocument.load(file)) {
            PDFTextStripper stripper = new PDFTextStripper();
            // Pages are 1-based, and equal start and end pages extract one page, so a 3-page file
            // gives 3 blocks.
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                // pre-wrap keeps the extracted line breaks and spacing but still wraps long lines
                // to the screen width.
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
