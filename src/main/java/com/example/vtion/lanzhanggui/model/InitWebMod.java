/*
 * Sets up the main screen's WebView. It enables scripts and storage, exposes JsUtils as
 * window.android, and reports page load state to MainActivity. It sends document links to a viewer
 * and answers file inputs with a camera-or-gallery chooser. A chooser request stores the page's
 * callback and a photo Uri on MainActivity; onActivityResultAboveL must then deliver the result
 * and clear the callback.
 */
package com.example.vtion.lanzhanggui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.vtion.lanzhanggui.activity.BaseActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.activity.ShowDocActivity;
import com.example.vtion.lanzhanggui.activity.ShowExcelActivity;
import com.example.vtion.lanzhanggui.activity.ShowPdfActivity;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import java.io.File;

/**
 * 主页web view的设置：JS接口"android"、页面加载状态、文件选择（拍照/相册）、文档链接
 */
public class InitWebMod {

    private MainActivity mainActivity;
    private WebView webView;
    //当前页面是否加载出错
    private boolean loadError;

    //返回键的额外处理，为空时不处理
    public Runnable backListener;

    public InitWebMod(MainActivity mainActivity, WebView webView) {
        this.mainActivity = mainActivity;
        this.webView = webView;
    }

    /**
     * Sets both clients before loading BaseActivity.URL, so even the first load goes through them.
     */
    public void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //JS调用Java：window.android.xxx()
        webView.addJavascriptInterface(new JsUtils(mainActivity), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true stops the WebView loading a document link itself; false lets other links
                // load in place.
                return openDocument(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset for each page, so an error on the previous page does not suppress this
                // page's finish.
                loadError = false;
                mainActivity.loadSucess();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // onPageFinished fires even after an error, so the flag keeps loadFinish from
                // being reported for a failed page.
                loadError = true;
                mainActivity.loadFail();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadError) {
                    mainActivity.loadFinish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //4.4
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mainActivity.mUploadMessage = uploadMsg;
                openChooser();
            }

            //5.0及以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mainActivity.mUploadCallbackAboveL = filePathCallback;
                openChooser();
                // true commits to answering the callback, which onActivityResultAboveL does.
                return true;
            }
        });
        webView.loadUrl(BaseActivity.URL);
    }

    /**
     * word、pdf、excel链接用对应的页面打开，其它链接留在web view里
     */
    private boolean openDocument(String url) {
        // The last path segment ignores the query string, so ".../files/Report.PDF?x=1" gives
        // "Report.PDF", checked as "report.pdf", and opens ShowPdfActivity. A URL with no path
        // gives "", which stays in the WebView.
        String name = Uri.parse(url).getLastPathSegment();
        String lower = name == null ? "" : name.toLowerCase();
        Class<?> screen;
        if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
            screen = ShowDocActivity.class;
        } else if (lower.endsWith(".pdf")) {
            screen = ShowPdfActivity.class;
        } else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
            screen = ShowExcelActivity.class;
        } else {
            return false;
        }
        Intent intent = new Intent(mainActivity, screen);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        mainActivity.startActivity(intent);
        return true;
    }

    /**
     * 拍照或从相册选择，拍照的图片存到imageUri
     */
    private void openChooser() {
        // The Uri is kept on MainActivity because a camera writing to EXTRA_OUTPUT usually returns
        // no data Uri.
        File photo = new File(Environment.getExternalStorageDirectory(), "lzg" + mainActivity.getTime() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mainActivity.imageUri = FileProvider.getUriForFile(mainActivity, "com.example.vtion.lanzhanggui.fileprovider", photo);
        } else {
            mainActivity.imageUri = Uri.fromFile(photo);
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mainActivity.imageUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        Intent chooser = Intent.createChooser(pickIntent, "选择图片");
        // Puts the camera beside the gallery apps in one chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        mainActivity.startActivityForResult(chooser, MainActivity.FILECHOOSER_RESULTCODE);
    }

    public void handleBack() {
        backListener.run();
    }

    /**
     * 5.0及以上的文件选择结果：选中的文件，或拍照的imageUri；取消时回传null
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Stays null on cancel, which tells the page that nothing was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick carries a data Uri and a camera result has none, so the saved
            // imageUri is sent instead.
            if (data != null && data.getData() != null) {
                results = new Uri[]{data.getData()};
            } else {
                results = new Uri[]{mainActivity.imageUri};
            }
        }
        mainActivity.mUploadCallbackAboveL.onReceiveValue(results);
        mainActivity.mUploadCallbackAboveL = null;
    }

    /**
     * uri转文件路径
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        // Document ids look like "primary:DCIM/a.jpg" or "image:42"; the part after the colon is a
        // relative path or a media row id.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Looks the id up in the images table, so only image documents resolve this way.
                path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        return path != null ? path : uri.getPath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        // Asks for the DATA column alone, so getString(0) reads it; the path stays null when there
        // is no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
