// Stand-in for the LandscapeVideoCapture library fork's log helper CLog (com.jmolsmobile.
// landscapevideocapture, not served by any registry).
package com.jmolsmobile.landscapevideocapture;

import android.util.Log;

public class CLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
