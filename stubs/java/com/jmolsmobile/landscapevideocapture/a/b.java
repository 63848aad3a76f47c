// Device stand-in for the LandscapeVideoCapture library fork's camera wrapper (com.jmolsmobile.
// landscapevideocapture, not served by any registry; its shrunk names are kept as the project calls
// them). There is no camera here; it holds nothing.
package com.jmolsmobile.landscapevideocapture.a;

public class b {
    public b(c nativeCamera, int displayRotation) {
    }
}
