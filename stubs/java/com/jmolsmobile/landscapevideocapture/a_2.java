// Stand-in for the LandscapeVideoCapture library fork's log helper (com.jmolsmobile.
// landscapevideocapture, not served by any registry; its shrunk names are kept as the project
// calls them).
package com.jmolsmobile.landscapevideocapture;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
