/*
 * Checks the query, paging, update and delete rules of the kit's database helpers by inserting
 * rows directly and comparing the IDs that come back. Before each test, it waits until no upload
 * runs and then empties the five tables, because the database is shared state. put builds a
 * transaction carrying only the fields the queries filter on, and ids reduces a result to its
 * transaction IDs in result order, so the assertions check both membership and ordering.
 */
package com.drarara.kit.db;

import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.OcrAttributeBean;
import com.drarara.kit.bean.TipsBean;
import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.manager.DatabaseManager;
import com.drarara.kit.manager.UploadManagerTest;
import com.drarara.kit.type.AttributeType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.VisibilityType;
import com.example.vtion.lanzhanggui.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.drarara.kit.type.TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED;
import static com.drarara.kit.type.TransactionStatus.TRANSACTION_STATUS_TEMP;
import static com.drarara.kit.type.TransactionStatus.TRANSACTION_STATUS_TODO;
import static com.drarara.kit.type.TransactionStatus.TRANSACTION_STATUS_UPLOADED;
import static com.drarara.kit.type.UploadState.NOT_UPLOADED;
import static com.drarara.kit.type.UploadState.UPLOAD;
import static com.drarara.kit.type.UploadState.UPLOADED;
import static com.drarara.kit.type.UploadState.UPLOAD_FAILED;
import static com.drarara.kit.type.UploadState.WAITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The kit's database rules (db.*): queries by user, type and state, paging in creation order, child tables. */
public class TransactionBeanDbTest extends AppTestBase {

    /**
     * Waiting comes before clearing so that an upload left over from another test cannot write
     * rows after the tables are emptied.
     */
    @Before
    public void emptyTables() throws Exception {
        UploadManagerTest.waitIdle(this::waitFor);
        UploadManagerTest.clearTables();
    }

    /** A stored transaction; flags: 't' to-do, 'r' rejected. */
    private static TransactionBean put(String id, String user, TransactionStatus type, UploadState state, long created, String flags) {
        // Only the fields the queries filter on are set. flags is tested with contains, so "tr"
        // sets both flags, "" sets neither, and other characters are ignored.
        TransactionBean t = new TransactionBean();
        t.setTransactionId(id);
        t.setUserName(user);
        t.setType(type);
        t.setUploadType(state);
        t.setCreateDate(new Date(created));
        t.setTodo(flags.contains("t"));
        t.setReject(flags.contains("r"));
        TransactionBeanDb.insert(t);
        return t;
    }

    /**
     * The result order is kept, because several assertions depend on the order the query returns.
     */
    private static List<String> ids(List<TransactionBean> list) {
        List<String> out = new ArrayList<>();
        for (TransactionBean t : list) {
            out.add(t.getTransactionId());
        }
        return out;
    }

    @Test
    public void pageNReturnsThatPageInCreateDateOrder() {
        List<String> uploaded = new ArrayList<>();
        List<String> todo = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        // 23 rows per kind give pages of 10, 10 and 3 at size 10, which also covers a short last
        // page.
        for (int i = 0; i < 23; i++) {
            order.add(i);
            uploaded.add(String.format("U%02d", i));
            todo.add(String.format("T%02d", i));
        }
        // The fixed seed 7 gives a repeatable scrambled insertion order, so a sorted result must
        // come from the creation date and not from insertion order.
        Collections.shuffle(order, new Random(7));
        for (int i : order) {
            // created is 10000 + i * 10, so U00 gets 10000 and U22 gets 10220, and index order
            // equals date order; each uploaded row shares its date with the to-do row of the same
            // index.
            put(uploaded.get(i), "a", TRANSACTION_STATUS_UPLOADED, UPLOADED, 10000 + i * 10, "");
            put(todo.get(i), "a", TRANSACTION_STATUS_TODO, NOT_UPLOADED, 10000 + i * 10, "t");
        }
        // rows of another user, temporary ones and uploaded to-dos stay out
        put("X1", "b", TRANSACTION_STATUS_UPLOADED, UPLOADED, 1, "t");
        put("X2", "a", TRANSACTION_STATUS_TEMP, NOT_UPLOADED, 2, "t");
        // X3 has the to-do flag and type but UPLOADED state, and the to-do pages below must still
        // leave it out.
        put("X3", "a", TRANSACTION_STATUS_TODO, UPLOADED, 3, "t");

        // The last argument is a zero-based page index and the one before it is the page size, so
        // (10, 1) yields items 10 to 19.
        assertEquals(uploaded.subList(0, 10), ids(TransactionBeanDb.queryByUserAndType("a", TRANSACTION_STATUS_UPLOADED, 10, 0)));
        assertEquals(uploaded.subList(10, 20), ids(TransactionBeanDb.queryByUserAndType("a", TRANSACTION_STATUS_UPLOADED, 10, 1)));
        assertEquals(uploaded.subList(20, 23), ids(TransactionBeanDb.queryByUserAndType("a", TRANSACTION_STATUS_UPLOADED, 10, 2)));
        assertEquals(uploaded.subList(0, 20), ids(TransactionBeanDb.queryByUserAndType("a", TRANSACTION_STATUS_UPLOADED, 20, 0)));
        // Without paging arguments, all 23 rows come back in date order.
        assertEquals(uploaded, ids(TransactionBeanDb.queryByUserAndType("a", TRANSACTION_STATUS_UPLOADED)));
        assertEquals(todo.subList(0, 10), ids(TransactionBeanDb.queryPageByUserAndTodo("a", true, 10, 0)));
        assertEquals(todo.subList(20, 23), ids(TransactionBeanDb.queryPageByUserAndTodo("a", true, 10, 2)));
        // This is empty even though the 23 uploaded rows have the to-do flag off, so this query
        // restricts more than the flag.
        assertTrue(TransactionBeanDb.queryPageByUserAndTodo("a", false, 10, 0).isEmpty());
    }

    @Test
    public void conditionsByUserTypeAndUploadState() {
        // The creation dates are chosen so that date order differs from insertion order; "TW" at 5
        // is the oldest row of user a apart from "TMP".
        put("W", "a", TRANSACTION_STATUS_LOCAL_SAVED, WAITE, 50, "");
        put("F", "a", TRANSACTION_STATUS_LOCAL_SAVED, UPLOAD_FAILED, 40, "r");
        put("P", "a", TRANSACTION_STATUS_LOCAL_SAVED, UPLOAD, 30, "r");
        put("N", "a", TRANSACTION_STATUS_LOCAL_SAVED, NOT_UPLOADED, 20, "r");
        put("D", "a", TRANSACTION_STATUS_UPLOADED, UPLOADED, 10, "r");
        put("TD", "a", TRANSACTION_STATUS_TODO, NOT_UPLOADED, 60, "t");
        put("TW", "a", TRANSACTION_STATUS_TODO, WAITE, 5, "t");
        put("TU", "a", TRANSACTION_STATUS_UPLOADED, UPLOADED, 70, "t");
        put("TMP", "a", TRANSACTION_STATUS_TEMP, WAITE, 1, "");
        put("BW", "b", TRANSACTION_STATUS_LOCAL_SAVED, WAITE, 2, "");
        put("BT", "b", TRANSACTION_STATUS_TODO, NOT_UPLOADED, 3, "t");
        put("BTMP", "b", TRANSACTION_STATUS_TEMP, NOT_UPLOADED, 4, "");

        // Pending means WAITE, UPLOAD or UPLOAD_FAILED for user a, oldest first: TW (5), P (30), F
        // (40), W (50). N and D are excluded by their state, TMP as a temporary row, and BW as
        // user b's.
        assertEquals(Arrays.asList("TW", "P", "F", "W"), ids(TransactionBeanDb.queryPendingByUser("a")));
        // D (10) and TU (70) both come back, whether or not the to-do flag is set.
        assertEquals(Arrays.asList("D", "TU"), ids(TransactionBeanDb.queryUploadedByUser("a")));
        // Of the rejected rows N, F, P and D, only N (NOT_UPLOADED) and F (UPLOAD_FAILED) are
        // expected; P in UPLOAD and D in UPLOADED are not.
        assertEquals(Arrays.asList("N", "F"), ids(TransactionBeanDb.queryUploadedOrRejectedByUser("a")));
        // The result is only the LOCAL_SAVED rows by date; D and TMP also have the to-do flag off
        // but are not returned.
        assertEquals(Arrays.asList("N", "P", "F", "W"), ids(TransactionBeanDb.queryByUserAndTodo("a", false)));
        // TU has the to-do flag but UPLOADED type, and is left out.
        assertEquals(Arrays.asList("TW", "TD"), ids(TransactionBeanDb.queryByUserAndTodo("a", true)));
        // This query covers every user and every to-do row not in UPLOADED state. Its order is not
        // asserted, so the IDs are sorted first.
        assertEquals(Arrays.asList("BT", "TD", "TW"), sorted(ids(TransactionBeanDb.queryUploadedTodo())));
        assertEquals(Arrays.asList("BTMP", "TMP"), sorted(ids(TransactionBeanDb.queryAllTemp())));
        assertEquals(Arrays.asList("N", "P", "F", "W"), ids(TransactionBeanDb.queryByUserAndType("a", TRANSACTION_STATUS_LOCAL_SAVED)));
        // Transaction "W" belongs to user a, so asking as user b finds nothing.
        assertTrue(TransactionBeanDb.queryByUserAndTransactionId("b", "W").isEmpty());
        assertEquals(1, TransactionBeanDb.queryByUserAndTransactionId("a", "W").size());

        // a row read back holds what was stored
        TransactionBean w = TransactionBeanDb.queryByTransactionId("W").get(0);
        w.setThem("标题");
        w.setBusinessNo("BN");
        w.setProductId("P1");
        w.setProductName("产品");
        w.setRejectReason("原因");
        w.setVersion(3);
        w.setUploadedSize(5L);
        w.setCountSize(9L);
        w.setVideoTime(12L);
        w.setLocation("上海");
        w.setVisibilityType(VisibilityType.VISIBILITY);
        // The bean already has an id, and the read-back below expects the new values on that row,
        // so insert on an existing id updates it.
        TransactionBeanDb.insert(w);
        // Detaching clears the DAO's loaded entities, so loadById must build a fresh object from
        // the stored row instead of returning w itself.
        DatabaseManager.getInstance().getDaoSession().getTransactionBeanDao().detachAll();
        TransactionBean r = TransactionBeanDb.loadById(w.getId());
        // Values are compared as strings. The type is cut after its first 19 characters,
        // "TRANSACTION_STATUS_", leaving "LOCAL_SAVED".
        assertEquals(Arrays.asList("W", "a", "标题", "BN", "P1", "产品", "原因", "3", "5", "9", "12", "上海", "50", "VISIBILITY", "WAITE", "LOCAL_SAVED"),
                Arrays.asList(r.getTransactionId(), r.getUserName(), r.getThem(), r.getBusinessNo(), r.getProductId(), r.getProductName(),
                        r.getRejectReason(), "" + r.getVersion(), "" + r.getUploadedSize(), "" + r.getCountSize(), "" + r.getVideoTime(),
                        r.getLocation(), "" + r.getCreateDate().getTime(), "" + r.getVisibilityType(), "" + r.getUploadType(),
                        r.getType().name().substring(19)));

        TransactionBeanDb.deleteByTransactionId("W");
        long f = TransactionBeanDb.queryByTransactionId("F").get(0).getId();
        TransactionBeanDb.deleteById(f);
        TransactionBeanDb.deleteById(f); // a row already gone: nothing to delete
        assertTrue(TransactionBeanDb.queryByTransactionId("W").isEmpty() && TransactionBeanDb.queryByTransactionId("F").isEmpty());
        // With W and F deleted, only TW and P remain pending.
        assertEquals(Arrays.asList("TW", "P"), ids(TransactionBeanDb.queryPendingByUser("a")));
    }

    /**
     * The list is sorted in place, and that same list is returned.
     */
    private static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }

    @Test
    public void childRowsByTransactionAndClearTables() {
        for (String id : Arrays.asList("A", "B")) {
            // Files are inserted newest first (times 102, 101, 100). Index 1 is temporary and the
            // others are saved, so each transaction gets one temporary and two saved files.
            for (int i = 2; i >= 0; i--) {
                FileBean f = new FileBean();
                f.setTransactionId(id);
                f.setFilePath(id + i + ".mp4");
                f.setCreateTime(new Date(100 + i));
                f.setStorageType(i == 1 ? TRANSACTION_STATUS_TEMP : TRANSACTION_STATUS_LOCAL_SAVED);
                f.setUploadType(WAITE);
                f.setFileType(UploadFileType.VIDEO);
                FileBeanDb.insert(f);
            }
            TipsBean tip = new TipsBean();
            tip.setTransactionId(id);
            tip.setTip("提示" + id);
            TipsBeanDb.insert(tip);
            TransactionAttributeBean attr = new TransactionAttributeBean();
            attr.setTransactionId(id);
            attr.setKey("k" + id);
            attr.setAttributeType(AttributeType.STRING);
            TransactionAttributeBeanDb.insert(attr);
            OcrAttributeBean ocr = new OcrAttributeBean();
            ocr.setTransactionId(id);
            ocr.setKey("o" + id);
            OcrAttributeBeanDb.insert(ocr);
        }
        // files of a transaction: only the saved ones (not temporary), in creation order
        List<String> paths = new ArrayList<>();
        for (FileBean f : FileBeanDb.queryByTransactionId("A")) {
            paths.add(f.getFilePath());
        }
        assertEquals(Arrays.asList("A0.mp4", "A2.mp4"), paths);
        // A1 and B1 are the two temporary files, found across both transactions.
        assertEquals(2, FileBeanDb.queryByStorageType(TRANSACTION_STATUS_TEMP).size());
        // B1 is temporary, yet it is still found by its path.
        assertEquals("B1.mp4", FileBeanDb.queryByFilePath("B1.mp4").get(0).getFilePath());
        assertEquals("提示A", TipsBeanDb.queryByTransactionId("A").get(0).getTip());
        assertEquals("kA", TransactionAttributeBeanDb.queryByTransactionId("A").get(0).getKey());
        assertEquals("oA", OcrAttributeBeanDb.queryByTransactionId("A").get(0).getKey());

        // This is the manager's per-transaction clearTables, which is different from the helper
        // that empties whole tables before each test.
        DatabaseManager.getInstance().clearTables("A");
        assertTrue(FileBeanDb.queryByTransactionId("A").isEmpty() && TipsBeanDb.queryByTransactionId("A").isEmpty()
                && TransactionAttributeBeanDb.queryByTransactionId("A").isEmpty() && OcrAttributeBeanDb.queryByTransactionId("A").isEmpty());
        assertEquals(2, FileBeanDb.queryByTransactionId("B").size());
        // The product is 1 only when all three counts are 1, so B keeps exactly one tip, one
        // attribute and one OCR row.
        assertEquals(1, TipsBeanDb.queryByTransactionId("B").size() * TransactionAttributeBeanDb.queryByTransactionId("B").size()
                * OcrAttributeBeanDb.queryByTransactionId("B").size());
        FileBean b0 = FileBeanDb.queryByTransactionId("B").get(0);
        FileBeanDb.deleteById(b0.getId());
        // The second delete of a removed row must pass without error, and the load then returns
        // null.
        FileBeanDb.deleteById(b0.getId());
        assertNull(FileBeanDb.loadById(b0.getId()));
    }
}
