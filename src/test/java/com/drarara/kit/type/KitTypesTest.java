/*
 * Checks how ResultCode and ServerCheckResult map codes to constants, and how the WifiSwitch
 * Wi-Fi-only upload setting acts under Robolectric. network() replaces the active network reported
 * by the kit context's ConnectivityManager, so byNetworkToOnlyWifi can be tried on mobile and on
 * Wi-Fi. The switch is stored in PreferenceCache under "only_wifi_upload", and the test leaves it
 * OFF when done.
 */
package com.drarara.kit.type;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.util.PreferenceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The code lookups and the Wi-Fi-only switch; the application (BaseApplication) initialises the kit. */
@RunWith(RobolectricTestRunner.class)
public class KitTypesTest {

    @Test
    public void codesMapToTheirResultsAndUnknownOnesToTheDefault() {
        assertSame(ResultCode.SUCCESS, ResultCode.byCodeToObj(0));
        assertSame(ResultCode.TOKEN_TIMEOUT, ResultCode.byCodeToObj(401));
        assertSame(ResultCode.FILE_TYPE_EXCEPTION, ResultCode.byCodeToObj(501));
        // 403 has no constant of its own, so it falls back to UNKNOWN_ERROR.
        assertSame(ResultCode.UNKNOWN_ERROR, ResultCode.byCodeToObj(403));

        // the server message decides the commit error; an unknown message is shown as it is
        assertSame(ServerCheckResult.TRANSACTION_EXISTS, ServerCheckResult.byCodeToObj("101"));
        assertEquals("当前业务单服务器已经存在", ServerCheckResult.byCodeToObj("101").getValue());
        assertSame(ServerCheckResult.PRODUCT_NOT_EXISTS, ServerCheckResult.byCodeToObj("20001"));
        // The lookup compares strings, so "0101" does not match "101"; it returns DEFAULT, whose
        // value then holds the message just looked up.
        assertSame(ServerCheckResult.DEFAULT, ServerCheckResult.byCodeToObj("0101"));
        assertEquals("0101", ServerCheckResult.DEFAULT.getValue());
        assertSame(ServerCheckResult.DEFAULT, ServerCheckResult.byCodeToObj(null));
    }

    private static void network(int type) {
        // Uses the context held by YCoreManager, which the application set up when it started.
        ConnectivityManager cm = (ConnectivityManager) YCoreManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type becomes the one the manager reports.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onlyWifiBlocksUploadsOnMobileOnly() {
        // the kit's start turns the switch off: uploads go on mobile too
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(WifiSwitch.isOnlyWifi());
        // With the switch off, uploads are not blocked on a mobile network.
        assertFalse(WifiSwitch.byNetworkToOnlyWifi());

        WifiSwitch.putWifiStatus(WifiSwitch.byCheckedToObj(true));
        // Switched on, uploads are blocked on mobile but not on Wi-Fi.
        assertTrue(WifiSwitch.byNetworkToOnlyWifi());
        network(ConnectivityManager.TYPE_WIFI);
        assertFalse(WifiSwitch.byNetworkToOnlyWifi());

        WifiSwitch.putWifiStatus(WifiSwitch.byCheckedToObj(false));
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(WifiSwitch.byNetworkToOnlyWifi());

        // an empty or unknown stored value counts as on; the empty one is stored back as ON
        PreferenceCache.getInstance().putString("only_wifi_upload", "");
        assertTrue(WifiSwitch.isOnlyWifi());
        assertEquals("ON", PreferenceCache.getInstance().getString("only_wifi_upload"));
        // The stored text is matched exactly, so lowercase "off" is unknown and also reads as on.
        PreferenceCache.getInstance().putString("only_wifi_upload", "off");
        assertTrue(WifiSwitch.isOnlyWifi());
        WifiSwitch.putWifiStatus(WifiSwitch.OFF);
    }
}
