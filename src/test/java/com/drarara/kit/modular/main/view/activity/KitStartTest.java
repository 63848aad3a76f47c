package com.drarara.kit.modular.main.view.activity;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.manager.UploadManagerTest;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.modular.main.view.fragment.BusinessFragment;
import com.drarara.kit.modular.main.view.fragment.MineFragment;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit started from the page (JsUtils.goToTK) against the stand-in server. */
public class KitStartTest extends AppTestBase {
    private YCoreVideoCaptureActivity startKit(String baseUrl, String type) {
        return startKit(baseUrl, type, "t3-" + type, "");
    }

    private YCoreVideoCaptureActivity startKit(String baseUrl, String type, String agent, String transactionId) {
        new JsUtils(startMain().get()).goToTK(baseUrl, "SYS01", "HB", "", "A001", agent, transactionId, "", type);
        return follow(YCoreVideoCaptureActivity.class);
    }

    /**
     * This returns the first fragment of the type that is added and not hidden, else null. Hidden
     * fragments of the type are skipped, so only the tab on screen counts. The cast fails for any
     * activity other than YCoreVideoCaptureActivity.
     */
    private static <T extends Fragment> T shown(Activity kit, Class<T> type) {
        for (Fragment f : ((YCoreVideoCaptureActivity) kit).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * This reads R.id.tv_toast from the latest toast's custom view and throws if no toast has been
     * shown yet.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void startsWithTokenAndConfigOnTheAskedTab() throws Exception {
        YCoreVideoCaptureActivity order = startKit(server.baseUrl(), "order");
        assertTrue(waitFor(() -> shown(order, BusinessFragment.class) != null));
        assertEquals(null, shown(order, MineFragment.class));
        assertTrue(server.log.contains("GET tkuser/cmsToken"));
        assertTrue(server.log.contains("GET tkuser/basicConfig"));
        // The token is polled with waitFor rather than asserted at once because the answers arrive
        // asynchronously; the tenant id and frame size are the server's basicConfig values.
        assertTrue(waitFor(() -> YCoreManager.getInstance().getUserBean().getCmsToken() != null));
        assertEquals("T001", YCoreManager.getInstance().getBasicConfigBean().getTenantId());
        assertEquals("1280x720", YCoreManager.getInstance().getBasicConfigBean().getFramesize());

        YCoreVideoCaptureActivity list = startKit(server.baseUrl(), "list");
        assertTrue(waitFor(() -> shown(list, MineFragment.class) != null));
        assertEquals(null, shown(list, BusinessFragment.class));
        assertEquals("t3-list", YCoreManager.getInstance().getUserBean().getUser().getName());
    }

    /** A slow network: the kit left at its start, then on its list, before the answers arrive. */
    @Test
    public void answersArrivingAfterTheKitIsGoneChangeNothing() throws Exception {
        // Answers under tkuser/ are held back. Waiting for the basicConfig request in the log
        // makes sure it was sent before the kit is torn down, so the release afterwards delivers
        // answers to a destroyed activity.
        server.hold("tkuser/");
        startKit(server.baseUrl(), "list", "t3-slow", "");
        assertTrue(waitFor(() -> server.log.contains("GET tkuser/basicConfig")));
        // The first opened controller is run through pause, stop and destroy before the held
        // answers are released.
        opened.remove(0).pause().stop().destroy();
        server.release();
        // The token still lands on the singleton after its activity is gone.
        assertTrue(waitFor(() -> YCoreManager.getInstance().getUserBean().getCmsToken() != null));

        server.addTodo("t3-slow", "TD-SLOW", "P001", "个人寿险投保", "SLOW-1");
        server.hold("transactions/");
        server.hold("tenant/TodoTransaction/");
        YCoreVideoCaptureActivity list = startKit(server.baseUrl(), "list", "t3-slow", "");
        assertTrue(waitFor(() -> shown(list, MineFragment.class) != null && server.log.contains("GET tenant/TodoTransaction/search")));
        opened.remove(0).pause().stop().destroy();
        server.release();
        assertTrue(waitFor(() -> TransactionBeanDb.queryByTransactionId("TD-SLOW").size() == 1));
    }

    @Test
    public void refusedConfigClosesKitWithItsMessage() throws Exception {
        // a base address the server does not serve: it refuses with success=false and a message
        YCoreVideoCaptureActivity kit = startKit(server.baseUrl() + "none/", "order");
        assertTrue(waitFor(kit::isFinishing));
        // The server's refusal message names the unserved path, and the toast must show it
        // unchanged.
        assertEquals("接口不存在: GET none/tkuser/basicConfig", toast());
        assertEquals(null, shown(kit, BusinessFragment.class));
    }

    @Test
    public void unreachableServerAtTheStartShowsTheTokensErrorThenClosesTheKit() throws Exception {
        // Port 0 takes a free loopback port. Closing it at once leaves an address where
        // connections are refused.
        ServerSocket port = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String nowhere = "http://127.0.0.1:" + port.getLocalPort() + "/";
        port.close();
        UploadManagerTest.newProcess();
        new JsUtils(startMain().get()).goToTK(nowhere, "SYS01", "HB", "", "A001", "t3-nowhere", "", "", "list");
        // The token request fails first, so its error text is expected. The null check runs before
        // toast() so polling cannot throw before any toast appears.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && ApiRequestType.CMS_TOKEN.getError().equals(toast())));
        // follow is evaluated once here, and the method reference is bound to that activity.
        assertTrue(waitFor(follow(YCoreVideoCaptureActivity.class)::isFinishing));
    }

    @Test
    public void deniedPermissionsAreNamedInTheDialog() throws Exception {
        // With camera and audio denied, the kit must ask for exactly these two.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        YCoreVideoCaptureActivity kit = startKit(server.baseUrl(), "order");
        String[] asked = shadowOf(kit).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Both results are -1, which is PackageManager.PERMISSION_DENIED, so both permissions must
        // be named.
        kit.onRequestPermissionsResult(0x7f, asked, new int[]{-1, -1});
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
        // The message starts with the names of the two permissions, joined by a comma in the order
        // they were asked, followed by the string resource.
        assertEquals("相机,录音" + kit.getString(R.string.permisson_dialog_content), message.getText().toString());
    }

    @Test
    public void aGivenTransactionIdReopensItsSavedFormOrGoesToTheList() throws Exception {
        // Each row holds transactionId, businessNo, TransactionStatus name and UploadState name,
        // all for user t3-reopen. t3-saved has both a saved row and a temporary row.
        String[][] stored = {{"t3-saved", "11112222", "TRANSACTION_STATUS_LOCAL_SAVED", "NOT_UPLOADED"},
                {"t3-sent", "33334444", "TRANSACTION_STATUS_UPLOADED", "UPLOADED"},
                {"t3-saved", "11112222", "TRANSACTION_STATUS_TEMP", "NOT_UPLOADED"}}; // a temporary row beside the saved one
        for (String[] t : stored) {
            TransactionBean bean = new TransactionBean();
            bean.setTransactionId(t[0]);
            bean.setUserName("t3-reopen");
            bean.setBusinessNo(t[1]);
            bean.setType(TransactionStatus.valueOf(t[2]));
            bean.setUploadType(UploadState.valueOf(t[3]));
            bean.setCreateDate(new Date());
            TransactionBeanDb.insert(bean);
        }
        // Reopening t3-saved shows the form filled with the saved business number. Afterwards
        // exactly one row is left for that id and it is LOCAL_SAVED, so the temporary row is gone.
        YCoreVideoCaptureActivity saved = startKit(server.baseUrl(), "order", "t3-reopen", "t3-saved");
        assertTrue(waitFor(() -> shown(saved, BusinessFragment.class) != null));
        assertEquals("当前业务单已经存在", toast());
        TextView no = shown(saved, BusinessFragment.class).getView().findViewById(R.id.etBusinessNo);
        assertEquals("11112222", no.getText().toString());
        assertEquals(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED, TransactionBeanDb.queryByUserAndTransactionId("t3-reopen", "t3-saved").get(0).getType());
        assertEquals(1, TransactionBeanDb.queryByUserAndTransactionId("t3-reopen", "t3-saved").size());

        // An already uploaded id opens the list tab with a different toast and no form.
        YCoreVideoCaptureActivity sent = startKit(server.baseUrl(), "order", "t3-reopen", "t3-sent");
        assertTrue(waitFor(() -> shown(sent, MineFragment.class) != null));
        assertEquals("当前业务单ID已存在，请修改ID", toast());
        assertEquals(null, shown(sent, BusinessFragment.class));
    }
}
