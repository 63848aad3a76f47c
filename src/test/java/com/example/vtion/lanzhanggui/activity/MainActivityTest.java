/*
 * Checks MainActivity's WebView wiring against the server page. It follows the loading view and
 * the no-network view as WebViewClient callbacks arrive, an offline start with its settings and
 * reload buttons, the back key's walk through WebView history, and the WebChromeClient file
 * chooser. The chooser is shown handing the page a picked file, a taken photo or nothing. Each
 * test starts MainActivity through startMain with the first-launch flag cleared.
 */
package com.example.vtion.lanzhanggui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.JsUtils;
import com.example.vtion.lanzhanggui.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: the page and its bridge, the no-network page, the back key, the page's file chooser. */
public class MainActivityTest extends AppTestBase {

    /**
     * Cleared before each test so startMain opens the page instead of starting the first-launch
     * guide.
     */
    @Before
    public void notFirstLaunch() throws Exception {
        PreferencesUtils.setFirstFlag(false);
    }

    @Test
    public void opensPageWithBridgeOrNoNetworkPage() {
        MainActivity main = startMain().get();
        ShadowWebView web = shadowOf(main.activity_main_web);
        assertEquals(BaseActivity.URL, web.getLastLoadedUrl());
        // The bridge is registered under the name the page calls, window.android.
        assertTrue(web.getJavascriptInterface("android") instanceof JsUtils);
        // The loading view stays visible from the start until onPageFinished hides it.
        assertEquals(View.VISIBLE, main.activity_main_load.getVisibility());
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(main.activity_main_web, BaseActivity.URL, null);
        client.onPageFinished(main.activity_main_web, BaseActivity.URL);
        assertEquals(View.GONE, main.activity_main_load.getVisibility());
        assertEquals(View.VISIBLE, main.activity_main_web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_nonet).getVisibility());
        // a page that fails to load keeps the no-network page after it finishes
        client.onPageStarted(main.activity_main_web, BaseActivity.URL, null);
        // An error between start and finish marks the load as failed, so the finish shows the
        // no-network view instead of the page.
        client.onReceivedError(main.activity_main_web, WebViewClient.ERROR_CONNECT, "", BaseActivity.URL);
        client.onPageFinished(main.activity_main_web, BaseActivity.URL);
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_nonet).getVisibility());
        assertEquals(View.GONE, main.activity_main_web.getVisibility());

        // offline: the no-network page, its buttons open the settings and reload the page
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity off = startMain().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.activity_main_nonet).getVisibility());
        assertEquals(View.GONE, off.activity_main_web.getVisibility());
        off.findViewById(R.id.activity_main_opennet).performClick();
        // The open-network button starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        off.findViewById(R.id.activity_main_refresh).performClick();
        // The refresh button reloads the WebView exactly once.
        assertEquals(1, shadowOf(off.activity_main_web).getReloadInvocations());
    }

    @Test
    public void backKeyStepsBackThenToLoginThenWarns() {
        MainActivity main = startMain().get();
        WebView web = main.activity_main_web;
        String login = BaseActivity.URL;
        // History holds login, home and order, with the last entry pushed as the current page.
        for (String page : new String[]{login, server.baseUrl() + "lzg/#/home", server.baseUrl() + "lzg/#/order"}) {
            shadowOf(web).pushEntryToHistory(page); // the pages the user went through
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // From order, back calls goBack once and lands on home.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(server.baseUrl() + "lzg/#/home", web.getUrl());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The goBack count is still 1, so the step from home to login is made without a second
        // goBack call.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(login, web.getUrl());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // On the login page, back neither navigates nor finishes; it only shows the warning toast.
        assertEquals("再次点击以退出", ShadowToast.getTextOfLatestToast());
        assertEquals(login, web.getUrl());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void fileChooserHandsPickedFileToPage() {
        MainActivity main = startMain().get();
        WebChromeClient chrome = shadowOf(main.activity_main_web).getWebChromeClient();
        final List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        ShadowActivity shadow = shadowOf(main);

        // a picked file
        assertTrue(chrome.onShowFileChooser(main.activity_main_web, callback, null));
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The chooser is started for a result under FILECHOOSER_RESULTCODE, which is how its
        // answer finds its way back to the callback.
        assertEquals(MainActivity.FILECHOOSER_RESULTCODE, asked.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers onActivityResult as the system would, with the picked Uri as the
        // result data.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));
        // The callback field is cleared after answering, so each chooser gets a single answer.
        assertNull(main.mUploadCallbackAboveL);

        // a photo taken: no data, the page gets the photo's Uri; cancelled: null
        chrome.onShowFileChooser(main.activity_main_web, callback, null);
        asked = shadow.getNextStartedActivityForResult();
        // RESULT_OK without data stands for a photo: the page receives imageUri, the content Uri
        // the activity holds for it.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("content", received.get(1)[0].getScheme());
        assertArrayEquals(new Uri[]{main.imageUri}, received.get(1));
        chrome.onShowFileChooser(main.activity_main_web, callback, null);
        asked = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // A cancel still answers, with null, so the page is not left waiting; three choosers got
        // three answers.
        assertNull(received.get(2));
        assertEquals(3, received.size());
    }
}
