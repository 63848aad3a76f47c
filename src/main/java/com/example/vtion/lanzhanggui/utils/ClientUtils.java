/*
 * Runs HTTP requests with OkHttpUtils and hands each result to the activity that created this
 * object. Every constructor fills exactly one activity field, and each method uses only its
 * matching field. So downloadApk needs the DownAppActivity constructor, downloadPdf needs the
 * ShowPdfActivity one, and fetchAppInfo, saveImage and getThumbnailBitmap need the MainActivity
 * one. Downloads are written to the external storage root. Callbacks report the outcome through
 * the activity's dialog, toast or viewer methods.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.activity.DownAppActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.activity.ShowDocActivity;
import com.example.vtion.lanzhanggui.activity.ShowExcelActivity;
import com.example.vtion.lanzhanggui.activity.ShowPdfActivity;
import com.example.vtion.lanzhanggui.callBack.ShareBitmapCallBack;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;

/**
 * 客户端Utils
 * a. 下载apk文件
 * b.下载PDF文件
 * c.下载Doc文件
 * d.下载Execl文件
 * e.保存图片
 */

public class ClientUtils {
    private MainActivity mainActivity;
    /**
     * Created only by the MainActivity constructor, so only fetchAppInfo on that instance can
     * parse version data.
     */
    private AnalysisData analysisData;
    private ShowPdfActivity showPdfActivity;
    private ShowDocActivity showDocActivity;
    private ShowExcelActivity showExcelActivity;
    private DownAppActivity downAppActivity;
    public ClientUtils() {

    }

    public ClientUtils(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        analysisData = new AnalysisData(mainActivity);
    }

    public ClientUtils(ShowDocActivity showDocActivity) {
        this.showDocActivity = showDocActivity;
    }

    public ClientUtils(ShowPdfActivity showPdfActivity) {
        this.showPdfActivity = showPdfActivity;
    }

    public ClientUtils(ShowExcelActivity showExcelActivity) {
        this.showExcelActivity = showExcelActivity;
    }

    public ClientUtils(DownAppActivity downAppActivity) {
        this.downAppActivity = downAppActivity;
    }

    // 获取App信息
    public void fetchAppInfo(final String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only the version-check URL is parsed; responses from other URLs are dropped, and
                // so are request errors.
                if (url.equals(mainActivity.CODEURL)) {
                    // 获取版本信息
                    analysisData.parseData(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    // 下载安装包
    public void downloadApk(String url) {
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "lanzhanggui.apk") {
                    @Override
                    public void onResponse(File response, int id) {
                        downAppActivity.newApk = response;
                        downAppActivity.showLZGDialog("下载已完成，是否立即安装", downAppActivity.dialogInstallNew);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 在此可以同时提示用户重试
                        downAppActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
                        // On failure, progress is set to 1.0f, the same value a completed download
                        // reports. The activity therefore sees the download as finished rather
                        // than still running.
                        downAppActivity.progress = 1.0f;
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // The library reports progress as a 0 to 1 fraction, scaled here to 0 to
                        // 100 for the progress bar. For example, 0.42 shows as 42.
                        downAppActivity.activity_down_app_bar.setProgress((int) (progress * 100));
                        downAppActivity.progress = progress;
                    }
                });
    }

    // PDF下载
    public void downloadPdf(String url, String name) {
        // The caller-supplied name is checked before any request. A null name, or one that
        // resolves outside the storage root, gets a failure toast and no download.
        if (!isInsideDir(Environment.getExternalStorageDirectory().getAbsolutePath(), name)) {
            showPdfActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
            return;
        }
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), name) {
                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.logInfo("TAG", "response.getPath():" + response.getPath());
                        showPdfActivity.showPdf(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 在此可以同时提示用户重试
                        showPdfActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    // doc下载
    public void downloadDoc(String url, String name) {
        if (!isInsideDir(Environment.getExternalStorageDirectory().getAbsolutePath(), name)) {
            showDocActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
            return;
        }
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), name) {
                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.logInfo("TAG", "response.getPath():" + response.getPath());
                        showDocActivity.showDoc();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 在此可以同时提示用户重试
                        showDocActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    // Execl下载
    public void downloadExcel(String url, String name) {
        if (!isInsideDir(Environment.getExternalStorageDirectory().getAbsolutePath(), name)) {
            showExcelActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
            return;
        }
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), name) {
                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.logInfo("TAG", "response.getPath():" + response.getPath());
                        showExcelActivity.showExecl(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 在此可以同时提示用户重试
                        showExcelActivity.showLZGToast("下载失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 保存图片
     *
     * @param url
     */
    public void saveImage(String url) {
        mainActivity.showLZGToast("图片开始保存", Toast.LENGTH_SHORT);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "lzg" + mainActivity.getTime() + ".png")
                {
                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.logInfo("TAG", "response.getPath():" + response.getPath() + ",name:" + "lzg" + mainActivity.getTime() + ".png");
                        mainActivity.showLZGToast("图片已保存", Toast.LENGTH_SHORT);
                        insertImageToGallery(response, "lzg" + mainActivity.getTime() + ".png", Environment.getExternalStorageDirectory().getAbsolutePath());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mainActivity.showLZGToast("图片保存失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Both paths are resolved to canonical form, so ".." segments and symbolic links are resolved
     * before comparing. The base gets a trailing separator, so a sibling such as "/storage2" is
     * not accepted as inside "/storage". For example, a name of "../x.pdf" resolves to the parent
     * directory and returns false. Any IOException while resolving also returns false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void insertImageToGallery(File imageFile, String fileName, String dirPath) {
        try {
            // Copies the downloaded image into the system image store under its file name. A
            // FileNotFoundException is only printed, and the scan broadcast below still runs.
            android.provider.MediaStore.Images.Media.insertImage(mainActivity.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.getPath())));

    }

    //异步 获取缩略图
    public void getThumbnailBitmap(final String url, final WXMediaMessage msg, final ShareBitmapCallBack callBack) {
        LogUtils.logInfo("TAG", "getBitmap");
        OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
            @Override
            public void onResponse(Bitmap response, int id) {
                LogUtils.logInfo("TAG", "getBitmap-onResponse");
                // The bitmap is delivered only through the callback. On error the callback is
                // never called, and the toast needs mainActivity.
                callBack.onBitmapReady(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mainActivity.showLZGToast("获取缩略图失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
