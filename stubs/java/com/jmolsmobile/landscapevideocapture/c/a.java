// Stand-in for the LandscapeVideoCapture library fork's exception (com.jmolsmobile.
// landscapevideocapture, not served by any registry; its shrunk names are kept as the project
// calls them): the recorder was used after its resources were released.
package com.jmolsmobile.landscapevideocapture.c;

public class a extends Exception {
}
