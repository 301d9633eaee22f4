/*
 * Capture info as an image pipeline reads it: the tag frame, a state code, extra data handed to a
 * callback, and the timestamp.
 */
package camera.internal;

import callback.FrameCallback;
import frame.Frame;

public interface FrameSource {
    Frame getFrame();

    void submit(FrameCallback callback);

    int getState();

    long getTimestamp();
}
