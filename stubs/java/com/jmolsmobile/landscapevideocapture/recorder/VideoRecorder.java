// Device stand-in for the LandscapeVideoCapture library fork's VideoRecorder (com.jmolsmobile.
// landscapevideocapture, not served by any registry). There is no camera or recorder here: it keeps
// the time between start and stop and writes to the output file an MP4 container with that duration
// and no tracks (ftyp + moov/mvhd; only the ftyp box while recording), calling back the
// VideoRecorderInterface as a recording does.
package com.jmolsmobile.landscapevideocapture.recorder;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.jmolsmobile.landscapevideocapture.VideoFile;
import com.jmolsmobile.landscapevideocapture.camera.CameraWrapper;
import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoRecorder {
    private final VideoRecorderInterface mListener;
    private final VideoFile mVideoFile;
    private volatile boolean mRecording;
    private volatile boolean mReleased;
    private long mStartTime;

    public VideoRecorder(Context context, VideoRecorderInterface listener, CaptureConfiguration configuration,
                         VideoFile videoFile, CameraWrapper cameraWrapper, SurfaceHolder previewHolder,
                         boolean useFrontFacingCamera) {
        mListener = listener;
        mVideoFile = videoFile;
    }

    /**
     * @return whether a recording is running
     */
    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Starts a recording, or stops the running one.
     */
    public void toggleRecording(boolean showDialog) throws AlreadyUsedException {
        if (mReleased) {
            throw new AlreadyUsedException();
        }
        if (mRecording) {
            stopRecording(null, showDialog);
            return;
        }
        try {
            writeVideo(-1);
        } catch (IOException e) {
            mListener.onRecordingFailed(e.getMessage());
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mRecording = true;
        mListener.onRecordingStarted();
    }

    /**
     * Stops the running recording, if any.
     */
    public void stopRecording(String message, boolean showDialog) {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            writeVideo(SystemClock.elapsedRealtime() - mStartTime);
        } catch (IOException e) {
            mListener.onRecordingFailed(e.getMessage());
            return;
        }
        mListener.onRecordingSuccess();
        mListener.onRecordingStopped(message, showDialog);
    }

    /**
     * Switches between the front and back camera; there is no camera here.
     */
    public void switchCamera(boolean useFrontFacingCamera, int displayWidth, int displayHeight, int displayRotation) {
    }

    /**
     * Releases the recorder; a running recording is left unfinished. Safe to call again and from
     * any thread.
     */
    public void releaseAllResources() {
        mRecording = false;
        mReleased = true;
    }

    /**
     * @param durationMs the recorded time, or -1 while recording (only the ftyp box is written)
     */
    private void writeVideo(long durationMs) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(mVideoFile.getFullPath()));
        try {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            if (durationMs >= 0) {
                out.writeInt(8 + 108);
                out.writeBytes("moov");
                out.writeInt(108);
                out.writeBytes("mvhd");
                out.writeInt(0); // version 0, no flags
                out.writeInt(0); // creation time
                out.writeInt(0); // modification time
                out.writeInt(1000); // time scale: milliseconds
                out.writeInt((int) durationMs);
                out.writeInt(0x00010000); // rate 1.0
                out.writeShort(0x0100); // volume 1.0
                out.write(new byte[10]); // reserved
                int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
                for (int value : matrix) {
                    out.writeInt(value);
                }
                out.write(new byte[24]); // pre-defined
                out.writeInt(1); // next track id
            }
        } finally {
            out.close();
        }
    }
}
