/*
 * Checks TimeUtils time ranges, FileSizeFormatter size texts, StorageUtils free space and
 * durations, and how JsUtils.goToTK fills VcsParams and ApiUrls and starts the kit. The time
 * checks build "HH:mm-HH:mm" ranges from minute offsets around the current clock, and they retry
 * when the minute changes partway through. Free space and storage state come from Robolectric's
 * StatFs and Environment shadows.
 */
package com.drarara.kit.util;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Time;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.VcsParams;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.type.MainTabType;
import com.example.vtion.lanzhanggui.AppTestBase;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit's time ranges, size texts and addresses (the last through JsUtils.goToTK as the page calls it). */
public class KitUtilsTest extends AppTestBase {

    /** "HH:mm" of now shifted by the given minutes, in the zone the kit reads the clock in. */
    private static String at(long now, int minutes) {
        // android.text.format.Time reads the default time zone; the offset is converted at 60000
        // ms per minute, and the fields are zero-padded to two digits.
        Time t = new Time();
        t.set(now + minutes * 60000L);
        return String.format("%02d:%02d", t.hour, t.minute);
    }

    private static boolean in(long now, int from, int to) {
        // At 10:30, for example, in(now, -1, 0) checks "10:29-10:30".
        return TimeUtils.isInTimeRange(at(now, from) + "-" + at(now, to));
    }

    @Test
    public void timeRangesHoldTheirEndMinutesAndCrossMidnight() {
        for (int attempt = 0; ; attempt++) {
            long now = System.currentTimeMillis();
            boolean[] got = {in(now, 0, 1), in(now, -1, 0), in(now, 1, 2), in(now, -2, -1),
                    in(now, 0, -1), in(now, 1, 0), in(now, 1, -1), in(now, 0, 0)};
            // All eight results share one now; if the minute has changed by the end they may mix
            // two minutes, so the check is retried, but from the fourth attempt the assertions run
            // anyway.
            if (!at(now, 0).equals(at(System.currentTimeMillis(), 0)) && attempt < 3) {
                continue; // the minute turned while checking
            }
            // same-day range: both end minutes count, the minutes around do not
            assertTrue(got[0]);
            assertTrue(got[1]);
            assertFalse(got[2]);
            assertFalse(got[3]);
            // start not before end: the range runs over midnight (equal ends: the whole day)
            assertTrue(got[4]);
            assertTrue(got[5]);
            assertFalse(got[6]);
            assertTrue(got[7]);
            break;
        }
        // A range with no colon, an empty end, non-digits or null is never matched.
        assertFalse(TimeUtils.isInTimeRange("0000-2359"));
        assertFalse(TimeUtils.isInTimeRange("00:00-"));
        assertFalse(TimeUtils.isInTimeRange("aa:00-23:59"));
        assertFalse(TimeUtils.isInTimeRange(null));
    }

    @Test
    public void sizeTextsChangeUnitAtEachPowerOf1024() {
        // A negative size prints as 0bytes.
        assertEquals("0bytes", FileSizeFormatter.formatSize(-5));
        assertEquals("1023bytes", FileSizeFormatter.formatSize(1023));
        assertEquals("1.00K", FileSizeFormatter.formatSize(1024));
        assertEquals("1.00M", FileSizeFormatter.formatSize(1024 * 1024));
        assertEquals("1.00G", FileSizeFormatter.formatSize(1024L * 1024 * 1024));
        // 1024^4 bytes goes past the G unit, so the error text is returned.
        assertEquals("size: error", FileSizeFormatter.formatSize(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void freeSpaceAndRecordingTimeAndDurationInWholeUnits() {
        // the base gives 2^19 free blocks of 4 KB: 2 GB, past the int range
        assertEquals(2048, StorageUtils.getFreeSpaceMb());
        // 2048 MB divided by 16 gives 128.
        assertEquals(128, StorageUtils.getFreeSpaceMbDiv16());
        // Only the available blocks count, each 4096 bytes: 255 blocks is 1,044,480 bytes, under
        // one MiB, giving 0, while the 400 free blocks would have given 1.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 400, 255);
        assertEquals(0, StorageUtils.getFreeSpaceMb());
        // 511 available blocks is 2,093,056 bytes, which rounds down to 1 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 600, 511);
        assertEquals(1, StorageUtils.getFreeSpaceMb());
        // When storage is unmounted, free bytes read 0 and the storage path is empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(0, StorageUtils.getFreeSpaceBytes());
        assertEquals("", StorageUtils.getExternalStoragePath());

        // recorded durations are milliseconds, or hours:minutes:seconds; the upload record takes whole seconds
        assertEquals("65", StorageUtils.getDurationSeconds("65999"));
        assertEquals("65", StorageUtils.getDurationSeconds("65400.9"));
        assertEquals("330", StorageUtils.getDurationSeconds("00:05:30"));
        assertEquals("", StorageUtils.getDurationSeconds(""));
    }

    @Test
    public void goToTKKeepsThePageFieldsAndBuildsAddressesOnTheBase() throws Exception {
        // The base has its final character removed, so the checks below show the kit adding the
        // slash back onto the stored base URL.
        String base = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        JsUtils js = new JsUtils(startMain().get());
        // The transaction id is passed as null, yet it shows as empty in the joined fields below.
        js.goToTK(base, "SYS01", "HB", "", "A001", "t6-agent", null, "B123", "order");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(YCoreVideoCaptureActivity.class.getName(), next.getComponent().getClassName());
        // Passing "order" opens the business tab.
        assertSame(MainTabType.TAB_BUSINESS, next.getSerializableExtra("http_start_key"));
        VcsParams p = YCoreManager.getInstance().getVcsParams();
        assertEquals(base + "/", p.getBaseUrl());
        assertEquals("SYS01|HB||A001|t6-agent||B123", p.getSysId() + "|" + p.getBranchtype() + "|" + p.getZjOrgNo()
                + "|" + p.getAgntcoy() + "|" + p.getAgentCode() + "|" + p.getTransactionId() + "|" + p.getBusinessNo());
        assertEquals(base + "/tkuser/basicConfig", ApiUrls.getInstance().basicConfigUrl());
        assertEquals(base + "/transactions/rejected/_searchPager", ApiUrls.getInstance().rejectedSearchUrl());
        // Starting the kit requests the cms token from the server.
        assertTrue(waitFor(() -> server.log.contains("GET tkuser/cmsToken")));
        assertEquals("http://c/rbu/b/o/merge/u", ApiUrls.mergeItemUrl("http://c", "b", "o", "u"));
        // A trailing slash on the base is not doubled.
        assertEquals("http://c/tenant/T1/transaction", ApiUrls.transactionUrl("http://c/", "T1"));

        // the HA channel needs the intermediary code: refused, the kit keeps its fields
        shadowOf(app).clearNextStartedActivities();
        // The HA channel with an empty intermediary code is refused: nothing is started, the same
        // VcsParams object stays in place, and a toast explains why.
        js.goToTK(base, "SYS01", "HA", "", "A001", "t6-other", "", "", "list");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(p, YCoreManager.getInstance().getVcsParams());
        assertEquals("HA公司渠道，必须填写中介机构码", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_toast)).getText().toString());
    }
}
