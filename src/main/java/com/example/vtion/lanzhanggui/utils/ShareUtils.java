/*
 * Shares a web page to WeChat in two steps. shareWebpage builds the message and asks the
 * activity's clientUtils to fetch a thumbnail. onBitmapReady is then called back with the bitmap,
 * attaches an 80×80 JPEG thumbnail and sends the request through the activity's api. The message,
 * target scene and activity are held in fields between the two steps, so shareWebpage must run
 * first, and a second share started before the callback replaces them. The caller's thumbnail URL
 * is used only if it ends in a known image extension and answers HTTP 200; otherwise a fixed logo
 * URL is fetched.
 */
package com.example.vtion.lanzhanggui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.callBack.ShareBitmapCallBack;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareUtils implements ShareBitmapCallBack {
    /**
     * Pending message, kept from shareWebpage until onBitmapReady fills in thumbData and sends it.
     */
    private WXMediaMessage msg;
    /**
     * The caller's flag; onBitmapReady sends to the chat session only when this equals
     * WXSceneSession, and to the timeline for any other value.
     */
    private int scene;
    private MainActivity activity;

    /**
     * 分享网页
     *
     * @param url       链接
     * @param des       描述
     * @param title     标题
     * @param thumbUrl  缩略图url
     * @param activity
     * @param flag      分享标记：分享到朋友/分享到朋友圈
     */
    public void shareWebpage(String url, String des, String title,
                             String thumbUrl, MainActivity activity, int flag) {
        this.activity = activity;
        scene = flag;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;

        //添加网络图片
        if (thumbUrl != null && !thumbUrl.isEmpty() && isImageUrl(thumbUrl) && isUrlReachable(thumbUrl)) {
            activity.clientUtils.getThumbnailBitmap(thumbUrl, msg, this);
            LogUtils.logInfo("TAG", "img use url");
        } else {
            // 默认图片
            activity.clientUtils.getThumbnailBitmap("http://images.example/assets/img/logo.png", msg, this);
        }
    }


    /**
     * Builds a request id from the type followed by the current time in milliseconds; a null type
     * yields just the milliseconds.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    //判断url是否可达
    private static boolean isUrlReachable(String img) {
        // Any final status other than 200, and any malformed URL or I/O failure, counts as
        // unreachable.
        try {
            URL url = new URL(img);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            int state = huc.getResponseCode();
            huc.disconnect();
            LogUtils.logInfo("TAG", "state:" + state);
            if (state == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isImageUrl(String img) {
        boolean isImage = false;

        // Compares case-sensitively: the last four characters against three-letter extensions, and
        // the last five against .jpeg and .tiff. So "a/b.png" passes, but "a/b.PNG" and a URL with
        // a query after the extension do not.
        String suffix = img.substring(img.length() - 4, img.length());
        String longSuffix = img.substring(img.length() - 5, img.length());
        LogUtils.logInfo("TAG", "isImg:" + suffix + ",isOtherImg:" + longSuffix);

        if (suffix.equals(".bmp") || suffix.equals(".gif") || longSuffix.equals(".jpeg") ||
                longSuffix.equals(".tiff") || suffix.equals(".psd") || suffix.equals(".png") ||
                suffix.equals(".swf") || suffix.equals(".svg") || suffix.equals(".pcx") ||
                suffix.equals(".dxf") || suffix.equals(".wmf") || suffix.equals(".emf") ||
                suffix.equals(".eps") || suffix.equals(".tga") || suffix.equals(".lic") ||
                suffix.equals(".fli") || suffix.equals(".flc") || suffix.equals(".jpg")) {
            LogUtils.logInfo("TAG", "isImage");
            isImage = true;
        }

        return isImage;
    }


    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // recycle is false, so the fetched bitmap is left for its owner to release.
        msg.thumbData = compressThumbnail(bitmap, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        activity.api.sendReq(req);
    }

    //压缩缩略图
    private byte[] compressThumbnail(Bitmap image, boolean recycle) {
        // Takes the top-left square whose side is the shorter edge and scales it into a fixed
        // 80×80 RGB_565 bitmap. For example, a 400×300 image gives a 300×300 crop from (0,0),
        // dropping its rightmost 100 pixels.
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        int thumbLength = thumb.getWidth();
        Canvas canvas = new Canvas(thumb);
        int cropWidth = 0, cropHeight = 0;
        // 取左上角的正方形区域
        if (image.getHeight() > image.getWidth()) {
            cropWidth = image.getWidth();
            cropHeight = image.getWidth();
        } else {
            cropWidth = image.getHeight();
            cropHeight = image.getHeight();
        }
        canvas.drawBitmap(image, new Rect(0, 0, cropWidth, cropHeight), new Rect(0, 0, thumbLength, thumbLength), null);
        if (recycle) {
            image.recycle();
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Encodes at JPEG quality 100; the thumbnail bitmap is recycled once its bytes are in the
        // stream.
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, os);
        thumb.recycle();

        byte[] result = os.toByteArray();
        try {
            os.close();
            return result;
        } catch (Exception e) {
            // ByteArrayOutputStream.close() does not actually throw
        }
        return result;
    }
}
