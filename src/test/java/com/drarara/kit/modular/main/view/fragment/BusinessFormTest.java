/*
 * Drives the business form inside the kit activity as a user would: the validation toasts, the
 * tips fetch from the test server, video recording through VideoCaptureActivity, picture picking,
 * saving to the local database and queuing for upload. startForm must run first, because it
 * launches the kit through JsUtils.goToTK and sets the form field that view, click and fetchTips
 * read. recordVideo runs the capture activity and hands its result back to the kit, so the form
 * sees a finished recording. Each test passes its own agent code, and its database queries filter
 * on that code.
 */
package com.drarara.kit.modular.main.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarara.kit.R;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.manager.UploadManager;
import com.drarara.kit.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.WifiSwitch;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.utils.JsUtils;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business form of the kit, filled and submitted as a user does. */
public class BusinessFormTest extends AppTestBase {
    /**
     * Activity reached after goToTK; used for string lookups, for popping activities started for
     * result, and as the receiver of their results.
     */
    private YCoreVideoCaptureActivity kit;
    /**
     * Stays null until startForm finds the fragment, so any helper that calls view() before then
     * throws a NullPointerException.
     */
    private BusinessFragment form;

    /** The kit on the business form, started from the page as agent. */
    private void startForm(String agent) throws Exception {
        // Passing "order" as the last argument makes goToTK start YCoreVideoCaptureActivity on
        // MainTabType.TAB_BUSINESS, as KitUtilsTest checks.
        new JsUtils(startMain().get()).goToTK(server.baseUrl(), "SYS01", "HB", "", "A001", agent, "", "", "order");
        kit = follow(YCoreVideoCaptureActivity.class);
        // The lambda scans the fragment manager for a BusinessFragment that is not hidden, and the
        // last match wins; the assertion fails if waitFor gives up before one appears.
        assertTrue(waitFor(() -> {
            for (Fragment f : kit.getSupportFragmentManager().getFragments()) {
                if (f instanceof BusinessFragment && !f.isHidden()) {
                    form = (BusinessFragment) f;
                }
            }
            return form != null;
        }));
    }

    /**
     * Searches only the fragment's own view tree, so views the activity holds outside the form are
     * not found.
     */
    private View view(int id) {
        return form.getView().findViewById(id);
    }

    /**
     * Reads the custom toast layout through R.id.tv_toast; if no toast has been shown yet,
     * getLatestToast returns null and this throws.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Returns the latest toast text even when the click itself shows none, so a stale toast can be
     * returned; callers compare it with the text they expect.
     */
    private String click(int id) {
        view(id).performClick();
        return toast();
    }

    private void fetchTips(String no) throws Exception {
        ((EditText) view(R.id.etBusinessNo)).setText(no);
        // The count is taken before the click, so the wait below can tell a new success toast from
        // an older toast with the same text.
        int shown = ShadowToast.shownToastCount();
        view(R.id.btnGetTips).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown && "获取话术成功".equals(toast())));
        // server.log holds requests as "METHOD path", and the path carries the business number.
        assertTrue(server.log.contains("GET insurance/" + no + "/tips"));
    }

    /** Records a video on the stand-in camera and hands its result back to the form. */
    @SuppressWarnings("unchecked")
    private List<ProductTipsBean> recordVideo() throws Exception {
        view(R.id.btnVideoRecord).performClick();
        // Popping the intent here lets a later call see only the activity started after it; the
        // same intent is needed again to deliver the result.
        IntentForResult started = shadowOf(kit).getNextStartedActivityForResult();
        VideoCaptureActivity capture = open(started.intent, VideoCaptureActivity.class);
        View record = capture.findViewById(R.id.btnVideoRecordNoTip);
        // The first click starts recording; idling the main looper for 3 virtual seconds passes
        // the one-second minimum that the third test shows refusing a 500 ms take.
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.performClick();
        assertTrue(waitFor(capture::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The result is delivered against the original request intent, so the form's result
        // handling matches it to the recording it asked for.
        shadowOf(kit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // Returns the tips the form passed to the camera under "product_id", so a test can check
        // which fetched tips were handed on.
        return (List<ProductTipsBean>) started.intent.getSerializableExtra("product_id");
    }

    @Test
    public void formChecksNumberFetchesTipsRecordsPicksAndSaves() throws Exception {
        startForm("t3-form");
        ((EditText) view(R.id.etBusinessNo)).setText("1234567");
        // A seven-digit number is refused, and so is a ten-digit one below; the nine and eight
        // digit numbers fetched later are accepted.
        assertEquals(kit.getString(R.string.string_insuranceapply_no_error), click(R.id.btnGetTips));
        ((EditText) view(R.id.etBusinessNo)).setText("1234567890");
        assertEquals(kit.getString(R.string.string_insuranceapply_no_error), click(R.id.btnGetTips));
        // Recording before any tips have been fetched is refused with the get-tips hint.
        assertEquals(kit.getString(R.string.string_hint_get_tips), click(R.id.btnVideoRecord));
        fetchTips("123456789");
        // Registers one tips entry with an empty tipsList for this number; recordVideo later finds
        // that title in the camera intent.
        server.putTips("12345678", JSON.parseArray("[{\"mainTitle\":\"犹豫期说明\",\"tipsList\":[]}]"));
        // The second fetch replaces the first, so the saved row below carries 12345678, not
        // 123456789.
        fetchTips("12345678");

        List<ProductTipsBean> tips = recordVideo();
        assertEquals("犹豫期说明", tips.get(0).getMainTitle());
        // After a recording, the record button shows the reselection text.
        assertEquals(kit.getString(R.string.btn_video_reselection), ((TextView) view(R.id.btnVideoRecord)).getText().toString());

        // Writes a small file into the DCIM folder so the image grid has exactly one picture to
        // show.
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "t3.png");
        png.getParentFile().mkdirs();
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        view(R.id.btnPickPicture).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The choices list is the first child of the first child of the sheet's content view; item
        // position 1 is the album entry.
        AdapterView<?> choices = (AdapterView<?>) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0);
        choices.performItemClick(null, 1, 1); // 相册
        IntentForResult pick = shadowOf(kit).getNextStartedActivityForResult();
        ImageGridActivity grid = open(pick.intent, ImageGridActivity.class);
        // In the grid's layout, child 1 is the image list, whose item 0 is the file written above,
        // and clicking child 0 ends the grid with result code 1004.
        ViewGroup root = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        ((AdapterView<?>) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        assertEquals(1004, shadowOf(grid).getResultCode());
        shadowOf(kit).receiveResult(pick.intent, 1004, shadowOf(grid).getResultIntent());

        view(R.id.btnSave).performClick();
        // The save is awaited by polling for exactly one LOCAL_SAVED row for this agent; a second
        // row would fail the wait.
        assertTrue(waitFor(() -> TransactionBeanDb.queryByUserAndType("t3-form", TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED).size() == 1));
        TransactionBean saved = TransactionBeanDb.queryByUserAndType("t3-form", TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED).get(0);
        assertEquals("12345678", saved.getBusinessNo());
        assertEquals(UploadState.NOT_UPLOADED, saved.getUploadType());
        assertTrue(saved.getVideoTime() > 0);
        // One video and one photo file; their order is not fixed, so each check picks its file by
        // type.
        List<FileBean> files = FileBeanDb.queryByTransactionId(saved.getTransactionId());
        assertEquals(2, files.size());
        assertTrue(new File(files.get(0).getFileType() == UploadFileType.VIDEO ? files.get(0).getFilePath() : files.get(1).getFilePath()).isFile());
        // The photo keeps the album file's own path rather than a copied one.
        assertEquals(png.getAbsolutePath(), (files.get(0).getFileType() == UploadFileType.PHOTO ? files.get(0) : files.get(1)).getFilePath());
        assertTrue(waitFor(() -> kit.getString(R.string.business_tips_save_successful).equals(toast())));
    }

    @Test
    public void submitIsRefusedUntilReadyThenQueuedForUpload() throws Exception {
        // Stopping is repeated until isRunning reports false, so the wait at the end of this test
        // can only be satisfied by its own upload.
        while (UploadManager.getInstance().isRunning()) { // an upload left over by an earlier test
            UploadManager.getInstance().showErrorAndStop("");
        }
        startForm("t3-submit");
        // Submitting with no number is refused first; with tips but no video it is refused next.
        assertEquals(kit.getString(R.string.business_hint_insuranceapply_no), click(R.id.btnSubmit));
        fetchTips("87654321");
        assertEquals(kit.getString(R.string.transaction_tips_not_video), click(R.id.btnSubmit));
        recordVideo();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // Robolectric's default active network is a mobile one, and it is kept so it can be
        // restored after the offline check.
        assertEquals(ConnectivityManager.TYPE_MOBILE, mobile.getType());
        // With no active network the submit is refused with the check-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(kit.getString(R.string.error_please_check_network), click(R.id.btnSubmit));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        WifiSwitch.putWifiStatus(WifiSwitch.ON);
        // With Wi-Fi-only on and a mobile network, the submit is refused and no LOCAL_SAVED row is
        // written.
        assertEquals(kit.getString(R.string.string_setting_wifi_upload), click(R.id.btnSubmit));
        assertEquals(0, TransactionBeanDb.queryByUserAndType("t3-submit", TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED).size());

        WifiSwitch.putWifiStatus(WifiSwitch.OFF);
        // With the switch off, the upload task is created, and the server then holds exactly one
        // commit, whose body carries the business number.
        assertEquals(kit.getString(R.string.tips_create_upload_task_success), click(R.id.btnSubmit));
        assertTrue(waitFor(() -> server.commits().size() == 1));
        assertEquals("87654321", server.commits().values().iterator().next().getJSONObject("body").getString("businessNo"));
        // Waiting for the upload to end keeps a running upload from carrying into later tests.
        assertTrue(waitFor(() -> !UploadManager.getInstance().isRunning()));
    }

    @Test
    public void recordingNeedsFreshTipsAndBatteryAndARetakeIsConfirmed() throws Exception {
        startForm("t3-retake");
        fetchTips("22223333");
        recordVideo();
        ((EditText) view(R.id.etBusinessNo)).setText("22223334");
        assertEquals(kit.getString(R.string.string_hint_get_tips), click(R.id.btnVideoRecord));
        fetchTips("22223334");
        // A sticky battery broadcast at level 5 of scale 100, that is 5%, makes recording refused
        // with the low-battery warning; 80% lets it through.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(kit.getString(R.string.lowbattery_record_warn), click(R.id.btnVideoRecord));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // a second video replaces the first: the user confirms, and the camera is told of the first
        view(R.id.btnVideoRecord).performClick();
        // Peeking leaves the queue untouched; the camera is not what starts next, because a
        // confirmation dialog comes first when a video already exists.
        assertNotEquals(VideoCaptureActivity.class.getName(),
                shadowOf(kit).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(kit.getString(R.string.business_tips_reselection_confirm),
                ((TextView) confirm.findViewById(R.id.tvDialogMessage)).getText().toString());
        confirm.findViewById(R.id.btnDialogRight).performClick();
        IntentForResult again = shadowOf(kit).getNextStartedActivityForResult();
        // The new capture intent flags that an earlier video exists.
        assertTrue(again.intent.getBooleanExtra("extra_has_original_video", false));

        // on the camera: a stop before one second is refused; giving up returns cancelled, dropping its file
        VideoCaptureActivity capture = open(again.intent, VideoCaptureActivity.class);
        // The extra names the folder the camera records into.
        File dir = new File(again.intent.getStringExtra("extra_video_file_path"));
        View record = capture.findViewById(R.id.btnVideoRecordNoTip);
        record.performClick();
        // The newest file in the folder right after the start click is the one being recorded; an
        // empty folder would make Collections.max throw.
        File taken = Collections.max(Arrays.asList(dir.listFiles(File::isFile)), Comparator.comparingLong(File::lastModified));
        // 500 virtual milliseconds is under one second, so the stop below is refused with the
        // too-short toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        record.performClick();
        assertEquals(capture.getString(R.string.video_record_tip_video_tool_short), toast());
        capture.findViewById(R.id.btnGiveUp).performClick();
        // Confirming the give-up dialog finishes the camera with RESULT_CANCELED and deletes the
        // file it had started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertFalse(taken.exists());
    }
}
