/*
 * A capture result as seen by the image pipeline: tag frame, extra data, state code and timestamp.
 */
package frame;

import callback.FrameCallback;

public interface FrameProvider {
    Frame getFrame();

    void submit(FrameCallback callback);

    int getState();

    long getTimestamp();
}
