// Stand-in for the LandscapeVideoCapture library fork's output VideoFile (com.jmolsmobile.
// landscapevideocapture, not served by any registry). Given a folder (or no path: the DCIM
// folder), it fixes one new file in it, VID_<time>.mp4; given a .mp4 file path, it keeps that path.
package com.jmolsmobile.landscapevideocapture;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoFile {
    private final String mPath;

    public VideoFile(String path) {
        File file = path == null ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : new File(path);
        if (file.isDirectory() || !file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4")) {
            file.mkdirs();
            file = new File(file, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".mp4");
        }
        mPath = file.getAbsolutePath();
    }

    /**
     * @return the full path of the video file
     */
    public String getFullPath() {
        return mPath;
    }
}
