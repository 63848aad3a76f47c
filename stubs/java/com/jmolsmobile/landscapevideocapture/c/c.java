// Stand-in for the LandscapeVideoCapture library fork's recorder callbacks (com.jmolsmobile.
// landscapevideocapture, not served by any registry; its shrunk names are kept as the project
// calls them).
package com.jmolsmobile.landscapevideocapture.c;

public interface c {
    void onRecordingStopped(String message, boolean cut);

    void onRecordingStarted();

    void onRecordingSuccess();

    void onRecordingFailed(String message);
}
