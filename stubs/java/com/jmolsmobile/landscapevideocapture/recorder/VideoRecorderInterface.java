// Stand-in for the LandscapeVideoCapture library fork's recorder callbacks, VideoRecorderInterface
// (com.jmolsmobile.landscapevideocapture, not served by any registry).
package com.jmolsmobile.landscapevideocapture.recorder;

public interface VideoRecorderInterface {
    void onRecordingStopped(String message, boolean cut);

    void onRecordingStarted();

    void onRecordingSuccess();

    void onRecordingFailed(String message);
}
