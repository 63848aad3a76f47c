// Stand-in for the LandscapeVideoCapture library fork's AlreadyUsedException (com.jmolsmobile.
// landscapevideocapture, not served by any registry): the recorder was used after its resources
// were released.
package com.jmolsmobile.landscapevideocapture.recorder;

public class AlreadyUsedException extends Exception {
}
