/*
 * Calls JsUtils bridge methods the way page script would, on a MainActivity started against the
 * local server. It checks what reaches Android: started intents, toasts, written files, shared
 * preferences, and javascript: URLs loaded back into the WebView. WeChat sharing and payment need
 * the SDK to find an installed WeChat package with the expected signature, which installWeChat
 * registers in the shadow package manager. The SDK's intents are then rebuilt into request
 * objects. Native graphics mode makes Bitmap encode and decode real PNGs, so thumbnail sizes can
 * be measured.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.type.MainTabType;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge (window.android) called as the page calls it, on a started MainActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsUtilsTest extends AppTestBase {
    private MainActivity main;
    private JsUtils js;
    /**
     * Holds the intent that nextStarted's condition last read, since a lambda cannot assign a
     * local variable.
     */
    private Intent started;

    @Before
    public void startPage() {
        // Set before the activity starts, so the device identity MainActivity reads includes this
        // id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        main = startMain().get();
        js = (JsUtils) shadowOf(main.activity_main_web).getJavascriptInterface("android");
        // Starting the page may record started activities; clearing them lets each test see only
        // what its own call started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** WeChat as the SDK finds it on a phone: its package, signed as the SDK expects. */
    private void installWeChat() throws Exception {
        // The signature is read by reflection from the SDK's own class, so the installed package
        // matches what the SDK compares against.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The next activity the program (or the WeChat SDK for it) started, waiting for network replies. */
    private Intent nextStarted() throws InterruptedException {
        // The assignment inside the condition keeps the intent that made it true;
        // getNextStartedActivity removes it from the queue, so each call consumes one intent.
        assertTrue(waitFor(() -> (started = shadowOf(app).getNextStartedActivity()) != null));
        return started;
    }

    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap of the given size, PNG-encoded at full quality; only its dimensions
        // matter to the tests.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A page shared to a friend and to the timeline, the thumbnail fetched from the server; the app
     * started offline, its page shown by 刷新 once the network is back.
     */
    @Test
    public void sharesPageToFriendAndTimeline() throws Exception {
        installWeChat();
        String thumb = server.putFile("thumb.png", png(120, 60));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The app starts with no network, then the network returns and the refresh button reloads
        // the page.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity offline = startMain().get();
        shadowOf(network).setActiveNetworkInfo(online);
        offline.findViewById(R.id.activity_main_refresh).performClick();
        // The bridge is taken from this refreshed activity's WebView, so sharing is checked on a
        // page that first came up offline.
        js = (JsUtils) shadowOf(offline.activity_main_web).getJavascriptInterface("android");

        // The second argument is the description and the third is the title; an empty or null one
        // falls back to the fixed text asserted below.
        js.goShardWxFriends("https://page.example/a", "", "活动", thumb);
        Intent friend = nextStarted();
        assertEquals("com.tencent.mm", friend.getComponent().getPackageName());
        // read before the next share starts
        SendMessageToWX.Req f = new SendMessageToWX.Req(friend.getExtras());
        // The extras rebuild the SDK request, which exposes the scene and the message as the SDK
        // sent them.
        assertEquals(SendMessageToWX.Req.WXSceneSession, f.scene);
        assertEquals("活动", f.message.title);
        assertEquals("懒掌柜", f.message.description);
        assertEquals("https://page.example/a", ((WXWebpageObject) f.message.mediaObject).webpageUrl);
        Bitmap t = BitmapFactory.decodeByteArray(f.message.thumbData, 0, f.message.thumbData.length);
        // The 120 by 60 image comes back as an 80 by 80 square thumbnail.
        assertEquals(80, t.getWidth());
        assertEquals(80, t.getHeight());

        // Here the title is null and takes the fixed text, while the given description is kept.
        js.goShardWxCircle("https://page.example/b", "说明", null, thumb);
        SendMessageToWX.Req c = new SendMessageToWX.Req(nextStarted().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, c.scene);
        assertEquals("懒掌柜", c.message.title);
        assertEquals("说明", c.message.description);
        assertEquals("https://page.example/b", ((WXWebpageObject) c.message.mediaObject).webpageUrl);
        // The thumbnail was fetched from the server, and no error toast was shown along the way.
        assertTrue(server.log.contains("GET files/thumb.png"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The web cache's size told to the page, then the cache cleared. */
    @Test
    public void reportsAndClearsWebCache() throws Exception {
        new File(app.getCacheDir(), "http").mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(app.getCacheDir(), "http/page.bin"), "rw")) {
            // 1 MiB in the http cache plus 512 KiB in the external cache makes 1.5 MiB, reported
            // as '1.50MB'; setLength sizes the files without writing data.
            f.setLength(1 << 20);
        }
        try (RandomAccessFile f = new RandomAccessFile(new File(app.getExternalCacheDir(), "img.bin"), "rw")) {
            f.setLength(1 << 19);
        }
        // An empty WebView database, which the clearing step must delete as well.
        app.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();

        // The size comes back asynchronously as a javascript: URL calling javaCallJsSize, hence
        // the wait.
        js.JaveTakeJsFileSize();
        assertTrue(waitFor(() -> "javascript:javaCallJsSize('1.50MB')".equals(shadowOf(main.activity_main_web).getLastLoadedUrl())));
        js.JsclearWebViewCache();
        assertFalse(new File(app.getCacheDir(), "http/page.bin").exists());
        assertFalse(new File(app.getExternalCacheDir(), "img.bin").exists());
        assertFalse(app.getDatabasePath("webview.db").exists());
        js.JaveTakeJsFileSize();
        // After clearing, the same places add up to zero, still formatted with two decimals.
        assertTrue(waitFor(() -> "javascript:javaCallJsSize('0.00MB')".equals(shadowOf(main.activity_main_web).getLastLoadedUrl())));
    }

    /** Dial (an empty number refused), group text, a poster saved to the gallery. */
    @Test
    public void dialsTextsAndSavesPoster() throws Exception {
        // A number made only of spaces is rejected with a toast and starts nothing.
        js.goTakePhone("  ");
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Spaces around the number are trimmed before it goes into the tel: Uri.
        js.goTakePhone(" 10086 ");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Comma-separated numbers go as one smsto: Uri, with an empty body extra.
        js.goSendMsg("13800000001,13800000002");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001,13800000002", sms.getDataString());
        assertEquals("", sms.getStringExtra("sms_body"));

        byte[] poster = png(40, 30);
        // putFile returns the file's URL on the server, which the bridge downloads.
        js.downLoadosterP(server.putFile("poster.png", poster));
        // The start toast is shown at once, before the download; the saved toast replaces it when
        // the download ends.
        assertEquals("图片开始保存", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast())));
        // The file name is lzg, eight digits, an underscore, six digits and .png, in the root of
        // external storage.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("lzg\\d{8}_\\d{6}\\.png"));
        assertEquals(1, saved.length);
        assertArrayEquals(poster, Files.readAllBytes(saved[0].toPath()));
        // The image is also inserted into MediaStore's external images, and the last broadcast
        // asks the media scanner to scan the saved file.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved[0].getPath(), scan.getDataString());
    }

    /** The device identity handed to the page; the push alias in its order of preference. */
    @Test
    public void handsIdentityAndSetsAlias() throws Exception {
        js.phoneMessage();
        // The page receives the device id and the model, joined by a comma, through javaCallJs.
        assertTrue(waitFor(() -> ("javascript:javaCallJs('860000000000001," + android.os.Build.MODEL + "')")
                .equals(shadowOf(main.activity_main_web).getLastLoadedUrl())));
        // Each row gives the device id, SIM serial, Wi-Fi MAC and expected alias. The first
        // non-empty of the three is used: the id as it is, the serial prefixed simsn, the MAC
        // prefixed wifimac with its colons dropped. With none of them, the alias is lzg plus the
        // phone number.
        String[][] cases = {
                {"860000000000001", "89860000", "aa:bb:cc:dd:ee:ff", "860000000000001"},
                {"", "89860000", "aa:bb:cc:dd:ee:ff", "simsn89860000"},
                {null, null, "aa:bb:cc:dd:ee:ff", "wifimacaabbccddeeff"},
                {null, "", null, "lzg13800000001"}};
        for (String[] c : cases) {
            main.imei = c[0];
            main.simsn = c[1];
            main.wifimac = c[2];
            js.takePhoneAlias("13800000001");
            // The alias is checked where it ends up, in these shared preferences.
            assertEquals(c[3], app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        }
    }

    /** The payment request handed to the WeChat SDK (and so to WeChat). */
    @Test
    public void handsPaymentToWeChat() throws Exception {
        installWeChat();
        // Arguments in order are partner id, prepay id, nonce, timestamp, package and sign, each
        // checked below in its own request field.
        js.wxPay("1900000109", "wx201410272009395522657a690389285100", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS",
                "1414561699", "Sign=WXPay", "C380BEC2BFD727A4B6845133519F3AD6");
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        Intent pay = nextStarted();
        assertEquals("com.tencent.mm", pay.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(pay.getExtras());
        // appId is filled in by the app, not taken from the page's arguments.
        assertEquals("WECHAT_PAY_APP_ID", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx201410272009395522657a690389285100", req.prepayId);
        assertEquals("5K8264ILTKCH16CQ2502SI8ZNMTM67VS", req.nonceStr);
        assertEquals("1414561699", req.timeStamp);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);
    }

    /** goToTK starts the kit; each missing field is refused with its message. */
    @Test
    public void startsKitOrRefusesMissingField() throws Exception {
        String base = server.baseUrl();
        // Each row gives the system code, channel, intermediary code, company code, agent number
        // and expected message, with one field missing. The intermediary code matters only when
        // the channel is HA.
        String[][] refused = {
                {"", "HB", "", "A001", "agent007", "系统/中支号不能为空"},
                {"SYS01", "", "", "A001", "agent007", "渠道号不能为空"},
                {"SYS01", "HB", "", "", "agent007", "公司号不能为空"},
                {"SYS01", "HB", "", "A001", null, "工号不能为空"},
                {"SYS01", "HA", "", "A001", "agent007", "HA公司渠道，必须填写中介机构码"}};
        for (String[] r : refused) {
            js.goToTK(base, r[0], r[1], r[2], r[3], r[4], "", "", "order");
            // The kit shows its own toast layout, so the message is read from its tv_toast view.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.drarara.kit.R.id.tv_toast);
            assertEquals(r[5], toast.getText().toString());
            // A refused call starts nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // With channel HA and its intermediary code given, the kit starts, and the last argument
        // "list" opens it on MainTabType.TAB_MINE.
        js.goToTK(base, "SYS01", "HA", "ZJ01", "A001", "agent007", null, "", "list");
        Intent kit = nextStarted();
        assertEquals(YCoreVideoCaptureActivity.class.getName(), kit.getComponent().getClassName());
        assertEquals(MainTabType.TAB_MINE, kit.getSerializableExtra("http_start_key"));
    }

    /** ShareUtils takes a page's thumbnail only by its suffix (the last 4, or 5 for .jpeg/.tiff, characters). */
    @Test
    public void tellsImageUrlsBySuffix() throws Exception {
        // isImageUrl is private and static, hence the reflection and the null receiver.
        java.lang.reflect.Method isImage = ShareUtils.class.getDeclaredMethod("isImageUrl", String.class);
        isImage.setAccessible(true);
        for (String yes : new String[]{"http://h/a.png", "http://h/a.jpg", "http://h/a.jpeg", "http://h/a.tiff", "http://h/a.gif"}) {
            assertTrue(yes, (Boolean) isImage.invoke(null, yes));
        }
        // The match is case-sensitive and needs the suffix at the very end: upper case, a query
        // string, another format or no suffix at all are refused.
        for (String no : new String[]{"http://h/a.JPG", "http://h/a.png?v=1", "http://h/a.webp", "http://h/page"}) {
            assertFalse(no, (Boolean) isImage.invoke(null, no));
        }
    }
}
