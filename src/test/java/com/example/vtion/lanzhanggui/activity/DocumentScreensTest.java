/*
 * Drives MainActivity's WebViewClient with document links under the server's files/ path and
 * checks which screen each link starts. The first test builds real .docx, .pdf and .xls files in
 * memory with POI and PDFBox, puts them on the server, and reads back what each screen renders
 * into its WebView. The second test feeds names that leave external storage and checks that the
 * screens finish without requesting them. It also checks that ClientUtils' download methods answer
 * such names with the failure toast.
 */
package com.example.vtion.lanzhanggui.activity;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.utils.ClientUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Document links on the page open the Word, PDF and Excel screens. */
public class DocumentScreensTest extends AppTestBase {
    /**
     * The main screen's WebView and the client installed on it; links are fed to this client the
     * way the page would navigate.
     */
    private WebView web;
    private WebViewClient client;
    /**
     * Base of every document link: the server's files/ path with its trailing slash, so a name
     * appends directly.
     */
    private String files;

    @Before
    public void startPage() {
        web = startMain().get().activity_main_web;
        client = shadowOf(web).getWebViewClient();
        // Starting MainActivity may record started activities; clearing them makes follow() pick
        // up only the screen a document link starts.
        shadowOf(app).clearNextStartedActivities();
        files = server.baseUrl() + "files/";
    }

    /** The screen a document link opens, started as the system would. */
    private <T extends Activity> T open(String link, Class<T> screen) {
        // True means the client took the link instead of letting the WebView load it, and that is
        // what starts the screen.
        assertTrue(client.shouldOverrideUrlLoading(web, files + link));
        return follow(screen);
    }

    private static String shown(Activity screen, int webId) {
        // The PDF and Excel screens show their content through loadDataWithBaseURL, so this
        // returns the HTML string last passed there.
        return shadowOf((WebView) screen.findViewById(webId)).getLastLoadDataWithBaseURL().data;
    }

    private int requests(String name) {
        // Counts the server log entries for one file, to tell whether a screen downloaded it
        // again; the name must be given escaped, as it appears in the request.
        return Collections.frequency(server.log, "GET files/" + name);
    }

    @Test
    public void downloadsAndShowsWordPdfExcel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XWPFDocument docx = new XWPFDocument()) {
            // The angle brackets check that the converted HTML escapes text, as the expected &lt;
            // and &gt; show.
            docx.createParagraph().createRun().setText("保险合同 <正文>");
            XWPFTable table = docx.createTable(1, 2);
            table.getRow(0).getCell(0).setText("甲方");
            table.getRow(0).getCell(1).setText("乙方");
            docx.write(out);
        }
        server.putFile("合同.docx", out.toByteArray());
        // The server holds the file as 合同.docx and the link asks for it escaped; the screen is
        // expected to save its HTML under the plain name.
        ShowDocActivity doc = open("%E5%90%88%E5%90%8C.docx", ShowDocActivity.class);
        int docWeb = com.example.vtion.lanzhanggui.R.id.activity_show_doc_web;
        File html = new File(Environment.getExternalStorageDirectory(), "合同.docx.html");
        // The Word screen writes its HTML beside the document and loads it by file URL, so waiting
        // on that URL covers both the download and the conversion.
        assertTrue(waitFor(() -> ("file:///" + html.getAbsolutePath()).equals(shadowOf((WebView) doc.findViewById(docWeb)).getLastLoadedUrl())));
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<p>保险合同 &lt;正文&gt;</p>") && page.contains("<tr><td>甲方</td><td>乙方</td></tr>"));
        // present now: shown again without a second download
        ShowDocActivity again = open("%E5%90%88%E5%90%8C.docx", ShowDocActivity.class);
        assertEquals("file:///" + html.getAbsolutePath(), shadowOf((WebView) again.findViewById(docWeb)).getLastLoadedUrl());
        // A single request for both openings: the second screen found the HTML already on storage.
        assertEquals(1, requests("%E5%90%88%E5%90%8C.docx"));

        // The same buffer is reused for each document; reset drops the previous file's bytes.
        out.reset();
        try (PDDocument pdf = new PDDocument()) {
            for (String text : new String[]{"Policy page one", "Policy page two"}) {
                PDPage p = new PDPage();
                pdf.addPage(p);
                try (PDPageContentStream s = new PDPageContentStream(pdf, p)) {
                    s.beginText();
                    s.setFont(PDType1Font.HELVETICA, 12);
                    s.newLineAtOffset(72, 700);
                    s.showText(text);
                    s.endText();
                }
            }
            pdf.save(out);
        }
        server.putFile("policy.pdf", out.toByteArray());
        ShowPdfActivity pdf = open("policy.pdf", ShowPdfActivity.class);
        int pdfWeb = com.example.vtion.lanzhanggui.R.id.activity_show_doc_web;
        assertTrue(waitFor(() -> shadowOf((WebView) pdf.findViewById(pdfWeb)).getLastLoadDataWithBaseURL() != null));
        // (?s) lets .* cross line breaks; the pattern requires both pages' text in order, each
        // followed by a horizontal rule.
        assertTrue(shown(pdf, pdfWeb).matches("(?s).*Policy page one.*<hr/>.*Policy page two.*<hr/>.*"));

        out.reset();
        try (HSSFWorkbook xls = new HSSFWorkbook()) {
            Row row = xls.createSheet("清单").createRow(0);
            row.createCell(0).setCellValue("产品");
            // Cell 1 is left unset, so the expected row has an empty cell between the text and the
            // number, and 3 is shown without a decimal part.
            row.createCell(2).setCellValue(3);
            xls.write(out);
        }
        server.putFile("list.xls", out.toByteArray());
        ShowExcelActivity excel = open("list.xls", ShowExcelActivity.class);
        int xlsWeb = com.example.vtion.lanzhanggui.R.id.activity_show_doc_web;
        assertTrue(waitFor(() -> shadowOf((WebView) excel.findViewById(xlsWeb)).getLastLoadDataWithBaseURL() != null));
        assertTrue(shown(excel, xlsWeb).contains("<h3>清单</h3><table border=\"1\"><tr><td>产品</td><td></td><td>3</td></tr></table>"));
        // The downloaded spreadsheet itself stays on external storage under its link name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "list.xls").isFile());
    }

    /** Names outside external storage are refused by the screens and by ClientUtils; other links stay in the page. */
    @Test
    public void refusesNamesOutsideStorage() throws Exception {
        // A page route is not a document: the client returns false and leaves the WebView to load
        // it.
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "lzg/#/home"));
        // %2F is an escaped slash, so these names reach above the storage root or into a
        // subfolder; each screen finishes at once.
        assertTrue(open("..%2Fevil.docx", ShowDocActivity.class).isFinishing());
        ShowPdfActivity pdf = open("..%2Fevil.pdf", ShowPdfActivity.class);
        assertTrue(pdf.isFinishing());
        ShowExcelActivity excel = open("sub%2Fevil.xlsx", ShowExcelActivity.class);
        assertTrue(excel.isFinishing());

        ShowDocActivity doc = open("missing.doc", ShowDocActivity.class);
        // A plain name is requested even though the server lacks it, and the failure toast follows
        // the failed download.
        assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, requests("missing.doc"));
        // No log line mentions the refused names, so none of them reached the server.
        for (String line : server.log) {
            assertFalse(line, line.contains("evil"));
        }
        int toasts = shadowOf(app).getShownToasts().size();
        // Direct calls with names that leave storage: together they add exactly three toasts, the
        // last one the failure text.
        new ClientUtils(doc).downloadDoc(files + "x.doc", "../x.doc");
        new ClientUtils(pdf).downloadPdf(files + "x.pdf", "../../x.pdf");
        new ClientUtils(excel).downloadExcel(files + "x.xls", "..");
        assertEquals(toasts + 3, shadowOf(app).getShownToasts().size());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
