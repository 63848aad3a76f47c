/*
 * Drives VideoCaptureActivity as the kit's business form starts it. openCapture enters a business
 * number, fetches tips, taps record and stores the start request in asked. again opens the screen
 * from that same intent and confirms its first dialog, so one test can record several times and
 * read the tips extra back afterwards. idle advances the main looper clock to drive the screen's
 * timer, and assertKeptAndHandedBack checks a finished screen with RESULT_OK and a positive
 * video_time. The tests cover stepping through tips, recording without tips, giving up, and stops
 * caused by a call, low battery, low storage, the home key, lock, the back key and leaving the
 * screen.
 */
package com.drarara.kit.modular.main.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarara.kit.R;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.type.TipsReadState;
import com.drarara.kit.util.StorageUtils;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recording screen, opened from the kit's business form, on the stand-in camera. */
public class VideoCaptureActivityTest extends AppTestBase {
    /**
     * Set by openCapture and read by again and by the tests; calling again before openCapture
     * fails on null.
     */
    private IntentForResult asked;

    /** The form asks for the recording screen after fetching the server's tips (two items, one line each). */
    private VideoCaptureActivity openCapture(String agent) throws Exception {
        new JsUtils(startMain().get()).goToTK(server.baseUrl(), "SYS01", "HB", "", "A001", agent, "", "", "order");
        YCoreVideoCaptureActivity kit = follow(YCoreVideoCaptureActivity.class);
        assertTrue(waitFor(() -> kit.businessFragment != null && kit.businessFragment.isVisible()));
        View form = kit.businessFragment.getView();
        ((EditText) form.findViewById(R.id.etBusinessNo)).setText("12345678");
        form.findViewById(R.id.btnGetTips).performClick();
        // Recording is requested only after the tips arrive, which the success toast signals.
        assertTrue(waitFor(() -> "获取话术成功".equals(toast())));
        form.findViewById(R.id.btnVideoRecord).performClick();
        asked = shadowOf(kit).getNextStartedActivityForResult();
        return again();
    }

    /** The recording screen (again) as the form asked for it; its free-space notice confirmed. */
    private VideoCaptureActivity again() {
        VideoCaptureActivity capture = open(asked.intent, VideoCaptureActivity.class);
        // The free-space notice is assumed to be the latest dialog; its right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        return capture;
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the recording clock (the screen's timer ticks each second, a little late). */
    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs every task that falls due, including the
        // timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertKeptAndHandedBack(VideoCaptureActivity capture) throws Exception {
        assertTrue(waitFor(capture::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The video_time default of 0 means a positive value proves the extra was set.
        assertTrue(shadowOf(capture).getResultIntent().getLongExtra("video_time", 0) > 0);
    }

    @Test
    public void recordsThroughTheTipsListAndHandsTheVideoBack() throws Exception {
        VideoCaptureActivity capture = openCapture("t5-rec");
        // The title is the tip's 1-based index, a dot and its main title, and the content is the
        // tip's single line.
        assertEquals("1.身份确认", text(capture, R.id.textTitle));
        assertEquals("请出示您的身份证件", text(capture, R.id.textContent));
        View swap = capture.findViewById(R.id.btnSwap);
        swap.performClick(); // swapping the camera is allowed until recording starts
        assertTrue(swap.isEnabled());

        TextView button = capture.findViewById(R.id.btnBeginOrStop);
        // The first tap starts recording, disables swap and turns the button into next step.
        button.performClick(); // 开始录制
        assertTrue(capture.mVideoCaptureView.isRecord);
        assertFalse(swap.isEnabled());
        assertEquals("下一步", button.getText().toString());
        idle(2);
        // After two idle seconds the clock has left zero.
        assertFalse("00:00:00".equals(text(capture, R.id.tvTime)));
        // Each tap moves to the next tip. After the last one the button offers the list, the list
        // tap shows the tips with their state, and the final tap ends the recording.
        button.performClick();
        assertEquals("2.风险提示", text(capture, R.id.textTitle));
        idle(1);
        button.performClick();
        assertEquals("录制完成，查看目录", button.getText().toString());
        button.performClick(); // the list of tips with their read state
        assertEquals(View.VISIBLE, capture.findViewById(R.id.recyclerTopList).getVisibility());
        assertEquals("结束录制", button.getText().toString());
        button.performClick();
        assertKeptAndHandedBack(capture);

        @SuppressWarnings("unchecked")
        List<ProductTipsBean> tips = (List<ProductTipsBean>) asked.intent.getSerializableExtra("product_id");
        // Tip times chain: the first starts at 0, and the second starts at the first one's end and
        // ends later.
        assertEquals(TipsReadState.READ, tips.get(0).getTipsType());
        assertEquals(0, tips.get(0).getStartTime());
        assertTrue(tips.get(0).getEndTime() > 0);
        assertEquals(tips.get(0).getEndTime(), tips.get(1).getStartTime());
        assertTrue(tips.get(1).getEndTime() > tips.get(1).getStartTime());
        // Exactly one .mp4 file must exist in the video directory after one kept recording.
        File[] videos = new File(StorageUtils.getVideoDir(app)).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 24); // a finished video, not only its header
    }

    @Test
    public void recordsWithATipThatHasNoLinesAndWithoutTips() throws Exception {
        // The server's tips for 12345678 become one item with a title and no lines, so progress
        // reads "1/1".
        server.putTips("12345678", JSON.parseArray("[{\"mainTitle\":\"身份确认\"}]"));
        VideoCaptureActivity capture = openCapture("t5-lines");
        assertEquals("1.身份确认", text(capture, R.id.textTitle));
        assertEquals("1/1", text(capture, R.id.textProgress));

        // Without the product_id extra the screen opens with no tips and is driven by
        // btnVideoRecordNoTip: start, three seconds, stop.
        asked.intent.removeExtra("product_id");
        VideoCaptureActivity bare = again();
        bare.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(3);
        bare.findViewById(R.id.btnVideoRecordNoTip).performClick();
        assertKeptAndHandedBack(bare);
    }

    @Test
    public void giveUpAsksOnceRecordingAndDropsTheVideo() throws Exception {
        VideoCaptureActivity capture = openCapture("t5-giveup");
        View record = capture.findViewById(R.id.btnVideoRecordNoTip);
        record.performClick();
        record.performClick(); // stopping under a second is refused
        assertEquals(capture.getString(R.string.video_record_tip_video_tool_short), toast());
        // Giving up while recording asks for confirmation. Left keeps the screen open; right
        // finishes it with RESULT_CANCELED and leaves no .mp4 in the directory.
        capture.findViewById(R.id.btnGiveUp).performClick();
        assertEquals(capture.getString(R.string.business_tips_confirm_give_up),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLeft).performClick();
        assertFalse(capture.isFinishing());
        capture.findViewById(R.id.btnGiveUp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals(0, new File(StorageUtils.getVideoDir(app)).listFiles((dir, name) -> name.endsWith(".mp4")).length);

        // giving up after a longer recording: the stopped recording is not handed back after all
        VideoCaptureActivity longer = again();
        longer.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(3);
        longer.findViewById(R.id.btnGiveUp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        // A real-time wait followed by a one-second idle lets the stopped recording finish before
        // the result and the directory are checked. The result must still be RESULT_CANCELED with
        // no file.
        Thread.sleep(500);
        idle(1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(longer).getResultCode());
        assertEquals(0, new File(StorageUtils.getVideoDir(app)).listFiles((dir, name) -> name.endsWith(".mp4")).length);

        // before recording, giving up needs no confirmation
        VideoCaptureActivity idle = again();
        // Comparing the count of shown dialogs before and after proves no confirmation was shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        idle.findViewById(R.id.btnGiveUp).performClick();
        assertTrue(idle.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void phoneCallLowBatteryAndLowStorageStopAndKeepTheRecording() throws Exception {
        VideoCaptureActivity call = openCapture("t5-stop");
        call.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(3);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) call.getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing call stops the recording with the stop toast and keeps it. The call state is
        // reset afterwards so later recordings are not stopped.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(call.getString(R.string.video_record_stop_tip), toast());
        assertKeptAndHandedBack(call);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);

        // the battery as the kit reads it: through the context it was first given (one per process)
        Context device = YCoreManager.getInstance().getContext();
        VideoCaptureActivity battery = again();
        battery.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(2);
        assertFalse(battery.isFinishing());
        // Level 5 of scale 100 is low, and the following idle second lets the check run. The
        // sticky broadcast stays for later receivers, so level 80 is sent again after the
        // assertions.
        device.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(1);
        assertEquals(battery.getString(R.string.lowbatterywarn), toast());
        assertKeptAndHandedBack(battery);
        device.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        VideoCaptureActivity storage = again();
        storage.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(2);
        // The external storage directory is reported with 100 blocks, 10 free and 10 available.
        // The next second's check stops the recording with the low-volume toast and a 500 ms
        // vibration.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        idle(1);
        assertEquals(storage.getString(R.string.video_record_tip_sdcard_low_volume), toast());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertKeptAndHandedBack(storage);
    }

    @Test
    public void homeKeyBackKeyAndLeavingStopTheRecording() throws Exception {
        VideoCaptureActivity home = openCapture("t5-leave");
        home.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(3);
        // A close-system-dialogs broadcast with reason "homekey" after three seconds stops the
        // recording and keeps it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertKeptAndHandedBack(home);

        VideoCaptureActivity lock = again(); // locked within the first second: nothing to keep
        lock.findViewById(R.id.btnVideoRecordNoTip).performClick();
        // idle(0) runs queued tasks without moving the clock. A lock within the first second
        // finishes with RESULT_CANCELED.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        idle(0);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());

        VideoCaptureActivity back = again();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        back.findViewById(R.id.btnVideoRecordNoTip).performClick();
        // Back within the first second is refused with the too-short toast and the screen stays.
        // After three seconds back stops the recording and keeps it.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertEquals(back.getString(R.string.video_record_tip_video_tool_short), toast());
        assertFalse(back.isFinishing());
        idle(3);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertKeptAndHandedBack(back);

        VideoCaptureActivity left = again();
        left.findViewById(R.id.btnVideoRecordNoTip).performClick();
        idle(3);
        // The last opened controller is this screen. Pausing it stops the recording with the stop
        // toast and keeps the video.
        opened.get(opened.size() - 1).pause();
        assertEquals(left.getString(R.string.video_record_stop_tip), toast());
        assertKeptAndHandedBack(left);
    }
}
