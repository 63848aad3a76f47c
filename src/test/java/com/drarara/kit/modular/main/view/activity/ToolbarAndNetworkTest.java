/*
 * Drives the kit's toolbar and its offline prompt. startKit opens a new business form and waits
 * for it to be visible, pick opens the "more" popup and clicks one option, and dialogButton clicks
 * a button in the latest dialog. The network test sets the active network on the shadow
 * ConnectivityManager, broadcasts CONNECTIVITY_ACTION and idles the main looper so the kit's
 * receiver has run before each assertion. It also relies on the UploadManager singleton and a
 * database row left in UPLOAD_FAILED.
 */
package com.drarara.kit.modular.main.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.manager.UploadManager;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit's toolbar (back, the "more" popup) and its no-network prompt. */
public class ToolbarAndNetworkTest extends AppTestBase {
    /** The kit started from the page on a new business form. */
    private YCoreVideoCaptureActivity startKit(String agent) throws Exception {
        new JsUtils(startMain().get()).goToTK(server.baseUrl(), "SYS01", "HB", "", "A001", agent, "", "", "order");
        YCoreVideoCaptureActivity kit = follow(YCoreVideoCaptureActivity.class);
        // The form shows only after the start requests answer, so the businessFragment field is
        // polled until it is set and visible.
        assertTrue(waitFor(() -> kit.businessFragment != null && kit.businessFragment.isVisible()));
        return kit;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static String text(YCoreVideoCaptureActivity kit, int id) {
        return ((TextView) kit.findViewById(id)).getText().toString();
    }

    private static MenuItem more(YCoreVideoCaptureActivity kit) {
        return ((Toolbar) kit.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionMore);
    }

    /** Opens the "more" popup from the toolbar and picks one of its options. */
    private static void pick(YCoreVideoCaptureActivity kit, int option) {
        // clickMenuItem returns true only when the item is handled. The popup must be open before
        // the option is clicked and closed after, and both are asserted.
        assertTrue(shadowOf(kit).clickMenuItem(R.id.actionMore));
        assertTrue(kit.indexMenuPopup.isShowing());
        kit.indexMenuPopup.getContentView().findViewById(option).performClick();
        assertFalse(kit.indexMenuPopup.isShowing());
    }

    /**
     * In these tests btnDialogLeft cancels and btnDialogRight confirms, as the assertions after
     * each click show.
     */
    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void backAsksForUnsavedFormAndMorePopupSavesSubmitsLists() throws Exception {
        YCoreVideoCaptureActivity kit = startKit("t5-bar");
        assertTrue(waitFor(() -> more(kit) != null && more(kit).isVisible()));
        assertEquals(kit.getString(R.string.business_title), text(kit, R.id.tvTitle));

        pick(kit, R.id.btnSubmit); // the form's own submit, which wants a business number first
        assertEquals(kit.getString(R.string.business_hint_insuranceapply_no), toast());

        ((EditText) kit.businessFragment.getView().findViewById(R.id.etBusinessNo)).setText("12345678");
        // With a business number entered, toolbar back (android.R.id.home) shows the exit question
        // instead of finishing.
        assertTrue(shadowOf(kit).clickMenuItem(android.R.id.home));
        assertEquals(kit.getString(R.string.business_tips_exit),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
        dialogButton(R.id.btnDialogLeft); // cancel: stays on the form
        assertFalse(kit.isFinishing());
        assertTrue(kit.businessFragment.isVisible());

        // Saving stores exactly one LOCAL_SAVED row for t5-bar, switches to the list with its
        // title and hides the "more" item.
        pick(kit, R.id.btnSave);
        assertTrue(waitFor(() -> kit.mineFragment != null && kit.mineFragment.isVisible()));
        assertEquals(1, TransactionBeanDb.queryByUserAndType("t5-bar", TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED).size());
        assertEquals(kit.getString(R.string.mine_title), text(kit, R.id.tvTitle));
        assertTrue(waitFor(() -> !more(kit).isVisible()));
        shadowOf(kit).clickMenuItem(android.R.id.home); // the list leaves the kit
        assertTrue(kit.isFinishing());

        // list with an unsaved form asks, then shows the list; back on an unsaved new form leaves
        YCoreVideoCaptureActivity other = startKit("t5-bar2");
        ((EditText) other.businessFragment.getView().findViewById(R.id.etBusinessNo)).setText("87654321");
        // List with an unsaved form asks first; confirming shows the list and keeps the kit open.
        pick(other, R.id.btnList);
        dialogButton(R.id.btnDialogRight);
        assertTrue(waitFor(() -> other.mineFragment.isVisible() && !other.businessFragment.isVisible()));
        assertFalse(other.isFinishing());
        YCoreVideoCaptureActivity third = startKit("t5-bar3");
        ((EditText) third.businessFragment.getView().findViewById(R.id.etBusinessNo)).setText("87654321");
        // Confirming back on an unsaved new form finishes the kit and saves nothing, so t5-bar3
        // has zero saved rows.
        shadowOf(third).clickMenuItem(android.R.id.home);
        dialogButton(R.id.btnDialogRight);
        assertTrue(third.isFinishing());
        assertEquals(0, TransactionBeanDb.queryByUserAndType("t5-bar3", TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED).size());
    }

    @Test
    public void promptShownOfflineHiddenOnReturnAndPendingUploadRestarted() throws Exception {
        while (UploadManager.getInstance().isRunning()) { // an upload left over by an earlier test
            UploadManager.getInstance().showErrorAndStop("");
        }
        YCoreVideoCaptureActivity kit = startKit("t5-net");
        assertEquals(View.GONE, kit.tvPrompt.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The broadcast with idle lets the receiver show
        // the prompt.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, kit.tvPrompt.getVisibility());
        kit.tvPrompt.performClick();
        // Tapping the prompt starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // an upload that failed while offline waits in the database until the connection returns
        TransactionBean pending = new TransactionBean();
        pending.setTransactionId("t5-pending");
        pending.setUserName("t5-net");
        pending.setBusinessNo("12345678");
        pending.setCreateDate(new Date());
        pending.setType(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
        pending.setUploadType(UploadState.UPLOAD_FAILED);
        TransactionBeanDb.insert(pending);
        // A second broadcast while still offline keeps the prompt and must not start the pending
        // upload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, kit.tvPrompt.getVisibility());
        assertFalse(UploadManager.getInstance().isRunning());

        // A connected Wi-Fi network hides the prompt. The UPLOAD_FAILED row is then committed to
        // the server with its business number, and the upload ends.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, kit.tvPrompt.getVisibility());
        assertTrue(waitFor(() -> server.commits().containsKey("t5-pending")));
        assertEquals("12345678", server.commits().get("t5-pending").getJSONObject("body").getString("businessNo"));
        assertTrue(waitFor(() -> !UploadManager.getInstance().isRunning()));

        // a drop missed while away is seen on return to the screen
        shadowOf(cm).setActiveNetworkInfo(null);
        // Only pause and resume run here, with no broadcast, so a visible prompt shows the
        // connection is checked again on resume.
        opened.get(0).pause().resume();
        assertEquals(View.VISIBLE, kit.tvPrompt.getVisibility());
    }
}
