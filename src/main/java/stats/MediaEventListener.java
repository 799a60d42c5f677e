package stats;

import app.netstats.MediaEvent;

/**
 * Told of each local network quality result, measured from the local producer's data.
 */
public interface MediaEventListener {
    void onMediaEvent(MediaEvent mediaEvent);
}
