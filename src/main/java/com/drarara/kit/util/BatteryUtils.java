/*
 * Reports the battery as low when it is at or below 10 percent and not charging. It reads the
 * sticky battery-changed broadcast through the core manager's context.
 */
package com.drarara.kit.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.drarara.kit.manager.YCoreManager;

public class BatteryUtils {
    /**
     * Is lower battery boolean.
     *
     * @return the boolean
     */
    public static boolean isLowBattery() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver registers nothing and only returns the last sticky battery
        // intent, so the current state is read without a callback.
        Intent batteryStatus = YCoreManager.getInstance().getContext().registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = level / (float) scale;
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        // Level 10 on scale 100 gives 0.1, which counts as low. Any status other than charging
        // qualifies, including full or discharging.
        if (batteryPct <= 0.1 && status != BatteryManager.BATTERY_STATUS_CHARGING) {
            return true;
        }
        return false;
    }
}
