/*
 * Covers what MainActivity starts around the page: the guide pager on the first launch, and the
 * version check against the server's version URL. The server's answer decides between an asking
 * dialog, a direct start of DownAppActivity, or nothing. DownAppActivity saves the APK to external
 * storage, refuses the back key while downloading, and then offers an install intent through the
 * app's FileProvider. versionRulesOfTheCheck feeds AnalysisData raw JSON to pin the comparison
 * rules without the network.
 */
package com.example.vtion.lanzhanggui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.AnalysisData;
import com.example.vtion.lanzhanggui.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide on the first launch, the update check and the APK download. */
public class NavigationAndUpdateTest extends AppTestBase {
    /**
     * One back key press, reused for every onKeyDown call.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Before
    public void notFirstLaunch() throws Exception {
        // Cleared before each test; the guide test sets it again itself.
        PreferencesUtils.setFirstFlag(false);
    }

    @Test
    public void guideOnFirstLaunchOnlyEnterOnLastPage() {
        PreferencesUtils.setFirstFlag(true);
        startMain();
        NavigationActivity guide = follow(NavigationActivity.class);
        ViewPager pager = guide.findViewById(R.id.activity_navigation_pager);
        View enter = guide.findViewById(R.id.activity_navigation_ingress);
        // The enter button is hidden on every page but the last, index 2, and hides again when the
        // user swipes back.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        enter.performClick();
        assertTrue(guide.isFinishing());

        // After the guide, a second launch starts no activity, so the guide is shown once.
        startMain();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerVersionAsksThenDownloadsNotNewerNothing() throws Exception {
        // Release 2 against the installed release 1, with requireUpdate "0": the check asks before
        // downloading.
        server.setVersion(2, "0", "lanzhanggui.apk");
        startMain();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否下载", shadowOf(ask).getMessage().toString());
        // Nothing starts until the user agrees.
        assertNull(shadowOf(app).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent down = shadowOf(app).getNextStartedActivity();
        assertEquals(DownAppActivity.class.getName(), down.getComponent().getClassName());
        // The download screen gets the full file URL in the "url" extra: the server's files/ path
        // plus the name from the version answer.
        assertEquals(server.baseUrl() + "files/lanzhanggui.apk", down.getStringExtra("url"));

        // the same version: nothing asked, nothing started
        ShadowAlertDialog.reset();
        // The same release, now with requireUpdate "1": a release that is not newer starts
        // nothing, even when the update is required.
        server.setVersion(1, "1", "lanzhanggui.apk");
        MainActivity same = startMain().get();
        // netCodeInfo is set once the version answer is parsed, so waiting on it shows that the
        // check ran and chose to do nothing.
        assertTrue(waitFor(() -> same.netCodeInfo != null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requiredUpdateDownloadsWithProgressThenOffersInstall() throws Exception {
        // A file of known content, compared byte for byte after the download.
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 7);
        server.putFile("lanzhanggui.apk", apk);
        // A newer release with requireUpdate "1": no dialog, and DownAppActivity is started
        // directly.
        server.setVersion(2, "1", "lanzhanggui.apk");
        startMain();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DownAppActivity.class.getName(), next.getComponent().getClassName());
        // The screen is only created, and the download runs from there.
        DownAppActivity down = Robolectric.buildActivity(DownAppActivity.class, next).create().get();

        // Back during the download is refused with a toast and keeps the screen open.
        down.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("文件正在下载中，请稍后", ShadowToast.getTextOfLatestToast());
        assertFalse(down.isFinishing());

        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The install dialog appears only after the bar has reached 100.
        assertEquals(100, down.activity_down_app_bar.getProgress());
        File saved = new File(Environment.getExternalStorageDirectory(), "lanzhanggui.apk");
        // newApk is the saved file, named after the URL's last segment, in the root of external
        // storage.
        assertEquals(saved.getAbsolutePath(), down.newApk.getAbsolutePath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载已完成，是否立即安装", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The install Uri goes through the app's FileProvider as a content: Uri, and read
        // permission is granted to the activity that opens it.
        assertEquals("com.example.vtion.lanzhanggui.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        down.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Once the download is complete, back closes the screen.
        assertTrue(down.isFinishing());
    }

    @Test
    public void downloadFailureWarnsAndLetsTheScreenClose() throws Exception {
        DownAppActivity down = Robolectric.buildActivity(DownAppActivity.class,
                new Intent(app, DownAppActivity.class).putExtra("url", server.baseUrl() + "files/missing.apk")).setup().get();
        // A missing file ends in the failure toast, after which back no longer holds the screen
        // open.
        assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        down.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(down.isFinishing());
    }

    @Test
    public void versionRulesOfTheCheck() {
        MainActivity main = startMain().get();
        // AnalysisData is fed response bodies directly, as the version request would hand them
        // over.
        AnalysisData analysis = new AnalysisData(main);
        // Shared head of the appList object; each case appends majorRelease and requireUpdate and
        // closes the braces.
        String app = "{\"createdate\":\"\",\"modifydate\":\"\",\"downloadUrl\":\"" + server.baseUrl()
                + "files/a.apk\",\"attachedId\":\"\",\"appType\":\"1\",\"minorVersion\":\"0\",\"id\":\"1\",";
        // a fractional release is cut to its whole part: 1.9 is not newer than 1, 2.5 is
        analysis.parseData("{\"flag\":\"OK\",\"data\":{\"appList\":" + app + "\"majorRelease\":\"1.9\",\"requireUpdate\":\"1\"}}}");
        assertNull(shadowOf(this.app).getNextStartedActivity());
        analysis.parseData("{\"flag\":\"OK\",\"data\":{\"appList\":" + app + "\"majorRelease\":\"2.5\",\"requireUpdate\":\"1\"}}}");
        assertEquals(server.baseUrl() + "files/a.apk", shadowOf(this.app).getNextStartedActivity().getStringExtra("url"));
        // a newer release with another requireUpdate, a failed flag, or broken JSON: nothing
        analysis.parseData("{\"flag\":\"OK\",\"data\":{\"appList\":" + app + "\"majorRelease\":\"3\",\"requireUpdate\":\"2\"}}}");
        // Reset so that the next two answers can be seen not to set it.
        main.netCodeInfo = null;
        analysis.parseData("{\"flag\":\"FAIL\",\"data\":{\"appList\":" + app + "\"majorRelease\":\"3\",\"requireUpdate\":\"1\"}}}");
        // Cut-off JSON is absorbed by parseData without throwing.
        analysis.parseData("{\"flag\":");
        assertNull(main.netCodeInfo);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The started queue is still empty after all three, so the requireUpdate "2" answer
        // started nothing either.
        assertNull(shadowOf(this.app).getNextStartedActivity());
    }
}
