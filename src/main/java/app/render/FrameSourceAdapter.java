/*
 * Delegates frame retrieval, callback submission and timestamps straight to the wrapped
 * FrameProvider; only the state is translated, first normalised through FrameStateMapper and then
 * renumbered.
 */
package app.render;

import camera.internal.FrameSource;
import camera.internal.FrameStateMapper;

import frame.Frame;
import frame.FrameProvider;

import callback.FrameCallback;

/**
 * Adapts a {@link frame.FrameProvider} to the {@link camera.internal.FrameSource} interface.
 */
public final class FrameSourceAdapter implements FrameSource {
    public final FrameProvider source;

    public FrameSourceAdapter(FrameProvider source) {
        this.source = source;
    }

    @Override
    public Frame getFrame() {
        return source.getFrame();
    }

    @Override
    public void submit(FrameCallback callback) {
        source.submit(callback);
    }

    @Override
    public int getState() {
        // remaps the provider's state code to this interface's values
        switch (FrameStateMapper.toCode(source.getState())) {
            // Mapped codes rotate: 1 becomes 2, 2 becomes 3 and 3 becomes 1.
            case 1: return 2;
            case 2: return 3;
            case 3: return 1;
            // Any other mapped code, including 0, is reported as 0.
            default: return 0;
        }
    }

    @Override
    public long getTimestamp() {
        return source.getTimestamp();
    }
}
