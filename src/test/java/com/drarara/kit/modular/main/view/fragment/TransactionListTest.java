/*
 * Exercises the kit's transaction list tabs against the test server: paging of locally saved rows,
 * opening a row into the form, uploading, rejections pulled back on refresh, deletion with file
 * cleanup, and syncing to-do items. Rows are seeded and tab fragments located through the static
 * helpers of UploadManagerTest; this class adds a row lookup by title, the swipe layout of a tab,
 * and the latest toast text. Every test begins with no running upload and empty tables, and closes
 * the kit afterwards.
 */
package com.drarara.kit.modular.main.view.fragment;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.kit.R;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.manager.UploadManagerTest;
import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.modular.main.view.adapter.ImageAdapter;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.lzy.imagepicker.bean.ImageItem;
import com.example.vtion.lanzhanggui.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.drarara.kit.manager.UploadManagerTest.USER;
import static com.drarara.kit.manager.UploadManagerTest.list;
import static com.drarara.kit.manager.UploadManagerTest.seed;
import static com.drarara.kit.manager.UploadManagerTest.tab;
import static com.drarara.kit.manager.UploadManagerTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit's transaction list (TabOrderFragment, TransactionAdapter) against the stand-in server. */
public class TransactionListTest extends AppTestBase {

    @Before
    public void emptyTables() throws Exception {
        // Uploads are awaited before the tables are cleared, so no upload is still running when
        // the test begins.
        UploadManagerTest.waitIdle(this::waitFor);
        UploadManagerTest.clearTables();
    }

    @After
    public void closeKit() throws Exception {
        // Closes every kit activity, waiting through waitFor, so the next test starts with none
        // open.
        UploadManagerTest.closeAll(this::waitFor);
    }

    /**
     * Only the rows currently attached to the RecyclerView are searched, and the first one whose
     * tvTitle text matches is returned; a missing title fails with the tab's visible titles in the
     * message.
     */
    private static View row(TabOrderFragment tab, String title) {
        RecyclerView rv = list(tab);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title.equals(((TextView) rv.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + titles(tab));
    }

    private static SwipeToLoadLayout swipe(TabOrderFragment tab) {
        return tab.getView().findViewById(R.id.swipeToLoadLayout);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void tabsPageRefreshSyncAndOpenUploadDeleteItems() throws Exception {
        // eleven saved transactions (one page and one more), and a to-do item on the server
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Seeds ids L10 to L20 with creation times 1000 to 11000 ms, rising with the index;
            // their rows are titled "BN-" plus the id, as the list built beside them expects.
            seed("L" + (10 + i), UploadState.NOT_UPLOADED, 1000, 1000L * (i + 1));
            saved.add("BN-L" + (10 + i));
        }
        // A to-do for USER with business number 12345678; it is shown in tab 0 tagged as a to-do.
        server.addTodo(USER, "TD1", "P001", "个人寿险投保", "12345678");
        YCoreVideoCaptureActivity kit = UploadManagerTest.startKit(app, startMain().get(), server.baseUrl(), "list");
        assertTrue(waitFor(() -> tab(kit, 0) != null && titles(tab(kit, 0)).contains("12345678")));
        TabLayout tabs = ((MineFragment) tab(kit, 0).getParentFragment()).getView().findViewById(R.id.mOrderTabLayout);
        assertEquals(Arrays.asList("待双录", "未上传", "已上传"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        assertEquals("待双录", ((TextView) row(tab(kit, 0), "12345678").findViewById(R.id.tvTag)).getText().toString());

        // paging: the first page in creation order, then the rest, then nothing more
        TabOrderFragment local = tab(kit, 1);
        // The first page holds ten rows in creation order, L10 to L19.
        assertEquals(saved.subList(0, 10), titles(local));
        // Triggering load-more adds the eleventh row; the list is checked at once, with no wait.
        swipe(local).setLoadingMore(true);
        assertEquals(saved, titles(local));
        // A further load-more finds nothing: the no-more-data toast is shown and the count stays
        // at 11.
        swipe(local).setLoadingMore(true);
        assertEquals("没有更多数据", toast());
        assertEquals(11, titles(local).size());

        // opened: the form shows the transaction
        row(local, "BN-L12").findViewById(R.id.lnlRootView).performClick();
        EditText businessNo = kit.findViewById(R.id.etBusinessNo);
        assertEquals("BN-L12", businessNo.getText().toString());

        // uploaded: it leaves the not-uploaded tab for the uploaded one
        row(local, "BN-L10").findViewById(R.id.btnUpload).performClick();
        // The upload is done when the server holds a commit keyed L10 and the row shows in the
        // uploaded tab 2.
        assertTrue(waitFor(() -> server.commits().containsKey("L10") && titles(tab(kit, 2)).contains("BN-L10")));
        assertFalse(titles(local).contains("BN-L10"));

        // rejected on the server: a pull brings it back, tagged, with its reason
        assertTrue(server.reject("L10", "资料不全"));
        // A pull-to-refresh on the not-uploaded tab fetches the rejection; the row returns with
        // the rejected tag, and its time field opens with the reason prefix instead of a time.
        swipe(local).setRefreshing(true);
        assertTrue(waitFor(() -> titles(local).contains("BN-L10")));
        View rejected = row(local, "BN-L10");
        assertEquals("驳回", ((TextView) rejected.findViewById(R.id.tvTag)).getText().toString());
        assertTrue(((TextView) rejected.findViewById(R.id.tvTime)).getText().toString().startsWith("退回原因"));

        // deleted: confirmed in the dialog, gone from the list, the database and the disk; its album photo stays
        File video = new File(FileBeanDb.queryByTransactionId("L11").get(0).getFilePath());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "t18.png");
        album.getParentFile().mkdirs();
        Files.write(album.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Adds a photo record for L11 that points at the album file, to show that deleting a
        // transaction leaves album pictures in place.
        FileBean photo = new FileBean();
        photo.setTransactionId("L11");
        photo.setFilePath(album.getPath());
        photo.setStorageType(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
        photo.setFileType(UploadFileType.PHOTO);
        photo.setUploadType(UploadState.WAITE);
        photo.setCreateTime(new Date());
        FileBeanDb.insert(photo);
        row(local, "BN-L11").findViewById(R.id.btnDelete).performClick();
        // The delete runs only after the dialog's right button confirms it; then the row, the
        // database entry and the video file are gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertFalse(titles(local).contains("BN-L11"));
        assertTrue(TransactionBeanDb.queryByTransactionId("L11").isEmpty());
        assertFalse(video.exists());
        assertTrue(album.exists());

        // a to-do opened, an album photo picked, the form left unsaved: the form is emptied, the album keeps the photo
        row(tab(kit, 0), "12345678").findViewById(R.id.lnlRootView).performClick();
        kit.findViewById(R.id.btnPickPicture).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((AdapterView<?>) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).performItemClick(null, 1, 1); // 相册
        IntentForResult pick = shadowOf(kit).getNextStartedActivityForResult();
        ImageItem item = new ImageItem();
        item.path = album.getPath();
        // The picker's result is delivered straight to the kit, with code 1004 and a one-item list
        // under extra_result_items, without opening the grid.
        shadowOf(kit).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
        ImageAdapter images = (ImageAdapter) ((RecyclerView) kit.findViewById(R.id.mImageRecyclerView)).getAdapter();
        assertEquals(1, images.getImages().size());
        // Leaving through the home menu item and confirming empties the form's image list, while
        // the album file stays on disk.
        shadowOf(kit).clickMenuItem(android.R.id.home);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertTrue(images.getImages().isEmpty());
        assertTrue(album.exists());
    }

    @Test
    public void syncKeepsTheServersToDosAndRebuildsRejectsOnlyOnANewVersion() throws Exception {
        // a local to-do the server no longer lists; a transaction the server rejected (version 1)
        TransactionBean gone = seed("GONE", UploadState.NOT_UPLOADED, 10, 1000);
        gone.setTodo(true);
        gone.setType(TransactionStatus.TRANSACTION_STATUS_TODO);
        TransactionBeanDb.insert(gone);
        server.addTodo(USER, "TD1", "P001", "个人寿险投保", "TODO-1");
        // Builds the commit the server holds for RJ, a body plus its user, and then rejects it
        // once, so the first sync creates the local rejected row.
        JSONObject body = JSON.parseObject("{\"id\":\"RJ\",\"productID\":\"P001\",\"title\":\"个人寿险投保\",\"createDate\":\"5000\",\"businessNo\":\"BN-RJ\"}");
        JSONObject commit = new JSONObject();
        commit.put("body", body);
        commit.put("user", USER);
        server.commits().put("RJ", commit);
        server.reject("RJ", "第一次");

        YCoreVideoCaptureActivity kit = UploadManagerTest.startKit(app, startMain().get(), server.baseUrl(), "list");
        assertTrue(waitFor(() -> tab(kit, 1) != null && titles(tab(kit, 0)).contains("TODO-1") && titles(tab(kit, 1)).contains("BN-RJ")));
        // Tab 0 shows only the server's to-do, and the local one is gone.
        assertEquals(Arrays.asList("TODO-1"), titles(tab(kit, 0)));
        assertTrue(TransactionBeanDb.queryByTransactionId("GONE").isEmpty());
        server.addTodo(USER, "TD2", "P001", "个人寿险投保", "TODO-2");
        swipe(tab(kit, 0)).setRefreshing(true);
        // A to-do added later shows up after a refresh of tab 0, making two.
        assertTrue(waitFor(() -> titles(tab(kit, 0)).size() == 2));

        // the same version again leaves the local row as it is; a new rejection rebuilds it
        TransactionBean rj = TransactionBeanDb.queryByTransactionId("RJ").get(0);
        // A local edit to the rejected row, stored back through insert.
        rj.setBusinessNo("BN-EDITED");
        TransactionBeanDb.insert(rj);
        // The log size is taken first, so the wait below also requires that a request was made
        // after the refresh.
        int asked = server.log.size();
        swipe(tab(kit, 1)).setRefreshing(true);
        // A sync with the same rejection leaves the edited row as it is.
        assertTrue(waitFor(() -> server.log.size() > asked && titles(tab(kit, 1)).contains("BN-EDITED")));
        server.reject("RJ", "第二次");
        // After a second rejection the row is rebuilt from the server: the business number returns
        // to BN-RJ and the new reason is stored.
        swipe(tab(kit, 1)).setRefreshing(true);
        assertTrue(waitFor(() -> titles(tab(kit, 1)).contains("BN-RJ")));
        assertEquals("第二次", TransactionBeanDb.queryByTransactionId("RJ").get(0).getRejectReason());
    }
}
