// Stand-in for the LandscapeVideoCapture library fork's predefined capture settings
// (com.jmolsmobile.landscapevideocapture, not served by any registry; its shrunk names are kept as
// the project calls them): b is the capture resolution, whose width and height callers overwrite,
// and a_2 the capture quality.
package com.jmolsmobile.landscapevideocapture.configuration;

public class a {
    public enum b {
        RES_480P(640, 480),
        RES_720P(1280, 720),
        RES_1080P(1920, 1080);

        public int width;
        public int height;

        b(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum a_2 {
        MEDIUM
    }
}
