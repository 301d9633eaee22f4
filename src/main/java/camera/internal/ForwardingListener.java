/*
 * Passes an image-available event on to a listener; mode 1 names the proxy as the reader.
 */
package camera.internal;

import app.media.capture.TaskHandler;
import camera.impl.ImageReaderProxy;
import camera.impl.OnImageAvailableListener;

public final class ForwardingListener implements OnImageAvailableListener {
    private final TaskHandler proxy;
    private final OnImageAvailableListener listener;
    private final int mode;

    public ForwardingListener(TaskHandler proxy, OnImageAvailableListener listener, int mode) {
        this.proxy = proxy;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onImageAvailable(ImageReaderProxy reader) {
        listener.onImageAvailable(mode == 1 ? proxy : reader);
    }
}
