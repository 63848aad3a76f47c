/*
 * Drives uploads through the kit against a local test server and checks blocks, merges, commits,
 * token renewal and failure handling in the server's request log and stored objects. seed writes a
 * transaction with one video of repeatable random bytes; startKit and readyKit open the kit as the
 * page does; tab, list and titles read the rendered transaction lists. Because the upload manager
 * and database outlive each test, every test waits until no upload runs and empties the tables
 * first, and afterwards waits again before destroying the opened activities. The static helpers
 * are public so other test classes can reuse them.
 */
package com.drarara.kit.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.db.base.DaoSession;
import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.modular.main.view.adapter.FragmentAdapter;
import com.drarara.kit.modular.main.view.fragment.MineFragment;
import com.drarara.kit.modular.main.view.fragment.TabOrderFragment;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.widget.NoScrollViewPager;
import com.example.standin.StandInServer;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload of a transaction (UploadManager) against the stand-in server, and its rules. */
public class UploadManagerTest extends AppTestBase {
    /**
     * Every seeded row and every kit start use this user, so the per-user queries find the seeded
     * rows.
     */
    public static final String USER = "t4-agent";
    /**
     * Controllers started by startKit, kept so closeAll can destroy them; static because the
     * helpers that fill and empty it are static.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The kit's database and upload queue outlive the test (static singletons): every test starts idle, from empty tables. */
    @Before
    public void emptyTables() throws Exception {
        waitIdle(this::waitFor);
        clearTables();
    }

    @After
    public void closeKit() throws Exception {
        closeAll(this::waitFor);
    }

    /**
     * Deletes every row of the five tables; other test classes call it in their own setup.
     */
    public static void clearTables() {
        DaoSession s = DatabaseManager.getInstance().getDaoSession();
        s.getTransactionBeanDao().deleteAll();
        s.getFileBeanDao().deleteAll();
        s.getTipsBeanDao().deleteAll();
        s.getTransactionAttributeBeanDao().deleteAll();
        s.getOcrAttributeBeanDao().deleteAll();
    }

    /** Waits until no upload runs (the manager is a singleton), then destroys the kit's activities. */
    public static void closeAll(Waiter w) throws Exception {
        // Destroying comes only after no upload runs.
        waitIdle(w);
        for (ActivityController<?> c : opened) {
            // Each activity goes through pause, stop and destroy, in that order.
            c.pause().stop().destroy();
        }
        // Emptying the list keeps the next test from destroying the same controllers again.
        opened.clear();
    }

    /** AppTestBase.waitFor, handed to the shared helpers. */
    public interface Waiter {
        /**
         * Returns whether the condition became true; callers assert on the result.
         */
        boolean waitFor(BooleanSupplier condition) throws InterruptedException;
    }

    public static void waitIdle(Waiter w) throws Exception {
        // The test fails if the manager still reports running when waitFor gives up.
        assertTrue(w.waitFor(() -> !UploadManager.getInstance().isRunning()));
    }

    /** The kit as the page starts it: MainActivity, JsUtils.goToTK, then the activity it asks for. */
    public static YCoreVideoCaptureActivity startKit(Application app, MainActivity main, String baseUrl, String type) {
        // This is the page's own call into the kit, with USER as the user and the given address
        // and type.
        new JsUtils(main).goToTK(baseUrl, "SYS01", "HB", "", "A001", USER, "", "", type);
        // Robolectric records started intents on the application shadow; the next one must target
        // the capture activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(YCoreVideoCaptureActivity.class.getName(), next.getComponent().getClassName());
        // Building from that intent hands its extras to the activity; the controller is kept so
        // closeAll can destroy it.
        ActivityController<YCoreVideoCaptureActivity> c = Robolectric.buildActivity(YCoreVideoCaptureActivity.class, next);
        opened.add(c);
        return c.setup().get();
    }

    /** The app started again: a new process keeps the database, not the upload manager. */
    public static void newProcess() throws Exception {
        // Reflection sets UploadManager's static field "instance" to null; the database rows are
        // not touched.
        Field instance = UploadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A saved transaction with one recorded video of real bytes; state is its upload state. */
    public static TransactionBean seed(String id, UploadState state, int size, long created) throws Exception {
        // The video goes into external storage as id.mp4. Random is seeded with the size, so equal
        // sizes give equal bytes on every run.
        File video = new File(Environment.getExternalStorageDirectory(), id + ".mp4");
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        TransactionBean t = new TransactionBean();
        t.setTransactionId(id);
        t.setUserName(USER);
        t.setBusinessNo("BN-" + id);
        t.setThem("个人寿险投保");
        t.setProductId("P001");
        t.setType(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
        // state sets only the transaction; the file row itself is always WAITE.
        t.setUploadType(state);
        t.setCreateDate(new Date(created));
        t.setUploadedSize(0L);
        // countSize is the full file length, and uploadedSize starts at 0.
        t.setCountSize((long) size);
        TransactionBeanDb.insert(t);
        FileBean f = new FileBean();
        f.setTransactionId(id);
        f.setFilePath(video.getPath());
        // The saved storage type matters: the file queries by transaction leave out temporary
        // files, and bytes and objectOf depend on finding this row.
        f.setStorageType(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
        f.setCreateTime(new Date(created));
        f.setUploadType(UploadState.WAITE);
        f.setFileType(UploadFileType.VIDEO);
        f.setDesc("原片");
        f.setTitle("原片");
        f.setDuration("10");
        FileBeanDb.insert(f);
        return t;
    }

    /** The list page of the tab (0 to-do, 1 not uploaded, 2 uploaded) of the kit's transaction list. */
    public static TabOrderFragment tab(YCoreVideoCaptureActivity kit, int i) {
        // This returns null until a MineFragment exists, and readyKit waits for that.
        for (Fragment f : kit.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                NoScrollViewPager pager = f.getView().findViewById(R.id.mOrderPager);
                return (TabOrderFragment) ((FragmentAdapter) pager.getAdapter()).getItem(i);
            }
        }
        return null;
    }

    public static RecyclerView list(TabOrderFragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.swipe_target);
        // Measuring and laying out makes the RecyclerView create child views. The width is fixed
        // at 1080, and only rows that fit within 20000 pixels of height get a child view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    public static List<String> titles(TabOrderFragment tab) {
        RecyclerView rv = list(tab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The row title shows the business number, so a seed of "TX17" is listed as "BN-TX17".
            out.add(((android.widget.TextView) rv.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    public static byte[] bytes(String transactionId) throws Exception {
        // This reads the local copy through the transaction's first saved file row, so a test must
        // read it before an upload that may delete it.
        return Files.readAllBytes(new File(FileBeanDb.queryByTransactionId(transactionId).get(0).getFilePath()).toPath());
    }

    public static File objectOf(StandInServer server, String transactionId) {
        List<FileBean> files = FileBeanDb.queryByTransactionId(transactionId);
        // The result is null when the transaction has no saved file row or the row has no object
        // id yet; otherwise the server looks up the object under kind "video".
        return files.isEmpty() || files.get(0).getObjectId() == null ? null : server.object("video", files.get(0).getObjectId());
    }

    /** A loopback server that runs first, then answers every request with the given JSON. */
    private static HttpServer answering(String json, Runnable first) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back from getAddress().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // first runs before each answer, so a test can change the configuration at the moment
            // a request arrives.
            first.run();
            byte[] answer = json.getBytes("UTF-8");
            // The status is always 200, so only the JSON body tells the client the request failed.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        s.start();
        return s;
    }

    @Test
    public void uploadSendsBlocksMergesCommitsAndRenewsAnExpiredToken() throws Exception {
        // 2 * 262144 + 1000 = 525288 bytes, which makes three blocks: two full ones and one of
        // 1000 bytes.
        seed("TX17", UploadState.NOT_UPLOADED, 2 * 262144 + 1000, System.currentTimeMillis());
        byte[] bytes = bytes("TX17");
        YCoreVideoCaptureActivity kit = readyKit();
        TabOrderFragment local = tab(kit, 1);
        assertEquals(Collections.singletonList("BN-TX17"), titles(local));
        // Tokens expire after the kit has one, so the first upload request meets an expired token.
        server.expireTokens();

        list(local).getChildAt(0).findViewById(R.id.btnUpload).performClick();
        assertTrue(waitFor(() -> server.commits().containsKey("TX17")));
        waitIdle(this::waitFor);
        File object = objectOf(server, "TX17");
        assertArrayEquals(bytes, Files.readAllBytes(object.toPath()));
        // The whole log holds exactly two token requests: the one fetched while the kit opened,
        // and a single renewal.
        assertEquals(2, Collections.frequency(server.log, "GET tkuser/cmsToken"));
        // After the commit, the transaction moves from the not-uploaded tab to the uploaded tab.
        assertEquals(Collections.singletonList("BN-TX17"), titles(tab(kit, 2)));
        assertEquals(Collections.emptyList(), titles(local));
    }

    @Test
    public void aTokenExpiringWhileAnotherWaitsIsRenewedAndBothAreUploaded() throws Exception {
        // Both pending rows are handed over in one call while both tokens are expired, so renewal
        // must happen while the second one waits.
        readyKit();
        seed("TXA", UploadState.WAITE, 1000, 1000);
        seed("TXB", UploadState.WAITE, 2000, 2000);
        server.expireTokens();
        UploadManager.getInstance().addTransactions(TransactionBeanDb.queryPendingByUser(USER));
        assertTrue(waitFor(() -> server.commits().containsKey("TXA") && server.commits().containsKey("TXB")));
        waitIdle(this::waitFor);
    }

    @Test
    public void aServerThatKeepsRefusingTheTokenFailsTheUploadAtTheFourthRefresh() throws Exception {
        // This server answers every request with the same token refusal.
        HttpServer refusing = answering("{\"success\":false,\"code\":401,\"message\":\"cmsToken已失效\",\"content\":null}", () -> { });
        JSONObject policy = server.config.getJSONObject("org").getJSONObject("orgUploadPolicy");
        for (String kind : new String[]{"original", "edited", "photo"}) {
            // All three upload addresses in the config the kit loads point at the refusing server.
            policy.getJSONObject(kind).put("ipAddr", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        }
        try {
            readyKit();
            seed("TX401", UploadState.WAITE, 1000, 1000);
            // The count is taken before the upload starts, so only token requests caused by the
            // refusals are compared.
            int tokens = Collections.frequency(server.log, "GET tkuser/cmsToken");
            UploadManager.getInstance().addTransaction(TransactionBeanDb.queryByTransactionId("TX401").get(0));
            assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && "请求失败，请稍后再试".equals(
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString())));
            waitIdle(this::waitFor);
            // Exactly three further token requests are expected, followed by the UPLOAD_FAILED
            // state.
            assertEquals(tokens + 3, Collections.frequency(server.log, "GET tkuser/cmsToken"));
            assertEquals(UploadState.UPLOAD_FAILED, TransactionBeanDb.queryByTransactionId("TX401").get(0).getUploadType());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void anUploadCutOffInAnEarlierRunGoesOnWhenTheKitOpensAgain() throws Exception {
        // 262144 + 300 bytes make two blocks; the state left over from an earlier run is
        // UPLOAD_FAILED.
        seed("TXCUT", UploadState.UPLOAD_FAILED, 262144 + 300, 1000);
        byte[] bytes = bytes("TXCUT");
        // Resetting before startKit means the kit opens with no upload queued in memory.
        newProcess();
        // the token answers first, as it is asked first; the config then restarts the pending uploads
        server.hold("tkuser/basicConfig");
        startKit(app, startMain().get(), server.baseUrl(), "list");
        assertTrue(waitFor(() -> YCoreManager.getInstance().getUserBean().getCmsToken() != null));
        // The test never queues the upload, so the commit must come from the kit after the config
        // is released.
        server.release();
        assertTrue(waitFor(() -> server.commits().containsKey("TXCUT")));
        waitIdle(this::waitFor);
        assertArrayEquals(bytes, Files.readAllBytes(objectOf(server, "TXCUT").toPath()));
    }

    /** An upload session opened on the server by an earlier run, holding the given blocks of the file. */
    private String session(String objectId, byte[] file, int... blocks) throws Exception {
        // The session is built with direct HTTP calls: a token request, then opening uploads with
        // the block count, then posting the chosen blocks. Finally it records objectId and
        // uploadId on the file row, so the manager sees an earlier session. Here the object id is
        // the transaction id.
        OkHttpClient http = new OkHttpClient();
        String token = JSON.parseObject(http.newCall(new Request.Builder().url(server.baseUrl() + "tkuser/cmsToken")
                .header("x-ycore-auth-user-token", "seed").build()).execute().body().string()).getString("content");
        String rbu = server.baseUrl() + "rbu/video/" + objectId;
        // The block count rounds up: 2 * 262144 + 77 bytes gives (524364 / 262144) + 1 = 3, and
        // 262144 + 5 gives 2.
        String uploadId = JSON.parseObject(http.newCall(new Request.Builder().url(rbu + "/uploads").header("x-ycore-cms-token", token)
                .header("X-Ycore-Blocks", String.valueOf((file.length - 1) / 262144 + 1)).build()).execute().body().string())
                .getJSONObject("content").getString("uploadId");
        for (int b : blocks) {
            // Block b covers bytes from b * 262144 up to the next multiple or the file end, so the
            // last block may be shorter.
            byte[] part = Arrays.copyOfRange(file, b * 262144, Math.min(file.length, (b + 1) * 262144));
            http.newCall(new Request.Builder().url(rbu).header("x-ycore-cms-token", token).post(new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("file", "block", RequestBody.create(null, part))
                    .addFormDataPart("index", String.valueOf(b)).addFormDataPart("uploadId", uploadId).build()).build()).execute().close();
        }
        FileBean f = FileBeanDb.queryByTransactionId(objectId).get(0);
        f.setObjectId(objectId);
        f.setUploadId(uploadId);
        // Inserting a bean that already has an id updates its row.
        FileBeanDb.insert(f);
        return uploadId;
    }

    private YCoreVideoCaptureActivity readyKit() throws Exception {
        YCoreVideoCaptureActivity kit = startKit(app, startMain().get(), server.baseUrl(), "list");
        // All three must hold before uploads are queued: the list tab exists, a token is known,
        // and the basic config is loaded.
        assertTrue(waitFor(() -> tab(kit, 1) != null && YCoreManager.getInstance().getUserBean().getCmsToken() != null
                && YCoreManager.getInstance().getBasicConfigBean() != null));
        return kit;
    }

    @Test
    public void blockStateResumesOnlyTheMissingBlocks() throws Exception {
        readyKit();
        // a session holding the middle block of three; and one holding every block (complete: merged at once)
        seed("TXPART", UploadState.WAITE, 2 * 262144 + 77, 1000);
        // UPLOAD_FAILED still counts as pending, so both rows come back from queryPendingByUser.
        seed("TXDONE", UploadState.UPLOAD_FAILED, 262144 + 5, 2000);
        byte[] partial = bytes("TXPART");
        byte[] whole = bytes("TXDONE");
        String partialId = session("TXPART", partial, 1);
        session("TXDONE", whole, 0, 1);
        // Only requests after this index are checked, which excludes those made by the session
        // helper.
        int requests = server.log.size();

        UploadManager.getInstance().addTransactions(TransactionBeanDb.queryPendingByUser(USER));
        assertTrue(waitFor(() -> server.commits().size() == 2));
        waitIdle(this::waitFor);
        List<String> sent = server.log.subList(requests, server.log.size());
        // Only the missing blocks 0 and 2 of TXPART are sent. TXDONE sends none, no new session is
        // opened, and the merge uses the earlier uploadId.
        assertEquals(2, Collections.frequency(sent, "POST rbu/video/TXPART"));
        assertEquals(0, Collections.frequency(sent, "POST rbu/video/TXDONE"));
        assertEquals(0, Collections.frequency(sent, "GET rbu/video/TXPART/uploads"));
        assertTrue(sent.contains("GET rbu/video/TXPART/merge/" + partialId));
        assertArrayEquals(partial, Files.readAllBytes(server.object("video", "TXPART").toPath()));
        assertArrayEquals(whole, Files.readAllBytes(server.object("video", "TXDONE").toPath()));
    }

    @Test
    public void commitAnswersProductGoneReloadsConfigAndExistingKeepsTheServersCopy() throws Exception {
        // the transaction address first answers 20001 (product deleted), then points back at the stand-in
        JSONObject policy = server.config.getJSONObject("org").getJSONObject("orgUploadPolicy");
        // Each request to this server also points the transaction address back at the test server,
        // so only the first commit meets the 20001 answer.
        HttpServer refusing = answering("{\"success\":false,\"code\":0,\"message\":\"20001\",\"content\":null}",
                () -> policy.put("transaction", server.baseUrl()));
        policy.put("transaction", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            readyKit();
            seed("TX20001", UploadState.WAITE, 262144 + 9, 1000);
            UploadManager.getInstance().addTransaction(TransactionBeanDb.queryByTransactionId("TX20001").get(0));
            // GET_BASIC_CONFIG: the kit reloads the config, and its restart of pending uploads commits it
            assertTrue(waitFor(() -> server.commits().containsKey("TX20001")));
            // At least two config requests are expected: the first load and the reload after the
            // 20001 answer.
            assertTrue(Collections.frequency(server.log, "GET tkuser/basicConfig") >= 2);
            // Exactly one upload session is opened for the video, so the retry after the reload
            // does not open a second one.
            assertEquals(1, Collections.frequency(server.log, "GET rbu/video/" + objectOf(server, "TX20001").getName() + "/uploads"));
        } finally {
            refusing.stop(0);
        }
        // The wait comes after the refusing server has stopped, with or without a failure.
        waitIdle(this::waitFor);

        // 101: the server already holds this transaction; its copy stays, the local video goes
        JSONObject held = new JSONObject();
        held.put("state", "COMMITTED");
        // A commit record for TX101 exists on the server before any upload starts.
        server.commits().put("TX101", held);
        seed("TX101", UploadState.WAITE, 1000, 3000);
        File video = new File(FileBeanDb.queryByTransactionId("TX101").get(0).getFilePath());
        UploadManager.getInstance().addTransaction(TransactionBeanDb.queryByTransactionId("TX101").get(0));
        // Deletion of the local video marks the end of the 101 handling.
        assertTrue(waitFor(() -> !video.exists()));
        waitIdle(this::waitFor);
        // An identity check: the server's record must be the same object, not a newly committed
        // one.
        assertTrue(server.commits().get("TX101") == held);
        assertEquals("当前业务单服务器已经存在", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // The file row must still exist and carry an object id after the local video is gone.
        assertTrue(objectOf(server, "TX101") != null);
    }
}
