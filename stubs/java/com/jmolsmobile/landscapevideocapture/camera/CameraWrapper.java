// Device stand-in for the LandscapeVideoCapture library fork's CameraWrapper (com.jmolsmobile.
// landscapevideocapture, not served by any registry). There is no camera here; it holds nothing.
package com.jmolsmobile.landscapevideocapture.camera;

public class CameraWrapper {
    public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
    }
}
