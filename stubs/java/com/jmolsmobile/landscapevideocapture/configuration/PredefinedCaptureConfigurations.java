// Stand-in for the LandscapeVideoCapture library fork's PredefinedCaptureConfigurations
// (com.jmolsmobile.landscapevideocapture, not served by any registry): CaptureResolution, whose
// width and height callers overwrite, and CaptureQuality.
package com.jmolsmobile.landscapevideocapture.configuration;

public class PredefinedCaptureConfigurations {
    public enum CaptureResolution {
        RES_480P(640, 480),
        RES_720P(1280, 720),
        RES_1080P(1920, 1080);

        public int width;
        public int height;

        CaptureResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum CaptureQuality {
        MEDIUM
    }
}
