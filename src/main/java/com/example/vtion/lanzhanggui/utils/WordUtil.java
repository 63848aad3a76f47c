/*
 * Converts a Word file into an HTML file written next to it. A name ending in .docx goes through
 * the XWPF reader and docxToHtml, which emits only paragraph text and table-cell text. Any other
 * name goes through the HWPF reader and POI's HTML converter, whose DOM an XML transformer writes
 * out. The whole conversion runs in the constructor, and htmlPath stays null when any step throws.
 */
package com.example.vtion.lanzhanggui.utils;

import android.text.TextUtils;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * word(.doc/.docx)转html，html文件放在word文件旁边，路径为htmlPath；转换失败时htmlPath为null
 */
public class WordUtil {

    /**
     * Absolute path of the written HTML. It is assigned as the last step of a successful
     * conversion, so callers check it for null right after construction.
     */
    public String htmlPath;

    public WordUtil(String docPath) {
        // The suffix is appended to the full name, so "a.doc" becomes "a.doc.html" in the same
        // folder.
        File htmlFile = new File(docPath + ".html");
        try (InputStream in = new FileInputStream(docPath)) {
            // The check ignores case, so ".DOCX" also matches; every other name, whatever its
            // extension, is read as a .doc file.
            if (docPath.toLowerCase().endsWith(".docx")) {
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(htmlFile), "utf-8")) {
                    writer.write(docxToHtml(new XWPFDocument(in)));
                }
            } else {
                WordToHtmlConverter converter = new WordToHtmlConverter(
                        DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
                converter.processDocument(new HWPFDocument(in));
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.METHOD, "html");
                // The DOM built by the converter is written straight to the target file, using the
                // html output method and UTF-8 encoding.
                transformer.transform(new DOMSource(converter.getDocument()), new StreamResult(htmlFile));
            }
            htmlPath = htmlFile.getAbsolutePath();
        } catch (Exception e) {
            // Any exception from reading, parsing or writing ends here and is only logged, leaving
            // htmlPath null.
            LogUtils.logError("TAG", "word to html failed:" + e);
        }
    }

    //docx：段落和表格
    private static String docxToHtml(XWPFDocument document) {
        // The declared charset matches the UTF-8 writer that the constructor wraps around this
        // string.
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        // Body elements arrive in document order, so paragraphs and tables stay interleaved as in
        // the file; body elements of any other kind add nothing.
        for (IBodyElement element : document.getBodyElements()) {
            if (element instanceof XWPFParagraph) {
                // The text goes through htmlEncode so that characters like < and & show as text
                // rather than being read as markup.
                html.append("<p>").append(TextUtils.htmlEncode(((XWPFParagraph) element).getText())).append("</p>");
            } else if (element instanceof XWPFTable) {
                html.append("<table border=\"1\">");
                for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                    html.append("<tr>");
                    for (XWPFTableCell cell : row.getTableCells()) {
                        // Each cell becomes one td holding the cell's flattened text, with no span
                        // attributes, so merged cells are not reproduced.
                        html.append("<td>").append(TextUtils.htmlEncode(cell.getText())).append("</td>");
                    }
                    html.append("</tr>");
                }
                html.append("</table>");
            }
        }
        return html.append("</body></html>").toString();
    }
}
