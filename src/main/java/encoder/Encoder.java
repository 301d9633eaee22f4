/*
 * A media encoder's shared state: its int state (ordinal + 1, see EncoderStates), the callback told of its
 * output and errors, the acquisitions waiting for an input buffer and the input buffers handed out.
 */
package encoder;

import android.media.MediaFormat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public abstract class Encoder {
    public final String tag;
    public final MediaFormat mediaFormat;
    public final Object encoderInfo;
    public final Executor executor;
    public final TimeSource clock;
    public final Object lock = new Object();
    public final Set<CallbackToFutureAdapter.Completer<?>> pendingCompleters = ConcurrentHashMap.newKeySet();
    public final Set<InputBuffer> inputBuffers = ConcurrentHashMap.newKeySet();
    public volatile int state = EncoderStates.CONFIGURED;
    public volatile boolean sourceStopped;
    public EncoderCallback callback;
    public Executor callbackExecutor;

    protected Encoder(String tag, MediaFormat mediaFormat, Object encoderInfo, Executor executor, TimeSource clock) {
        this.tag = tag;
        this.mediaFormat = mediaFormat;
        this.encoderInfo = encoderInfo;
        this.executor = executor;
        this.clock = clock;
    }

    public void start() {
        if (state == EncoderStates.CONFIGURED || state == EncoderStates.PAUSED) {
            state = EncoderStates.STARTED;
        }
    }

    public void pause() {
        if (state == EncoderStates.STARTED) {
            state = EncoderStates.PAUSED;
        }
    }

    /** Code 1 is a codec error, 0 any other; the encoder stops in ERROR and its callback is told. */
    public void handleError(int code, String message, Throwable cause) {
        if (state == EncoderStates.RELEASED) {
            return;
        }
        state = EncoderStates.ERROR;
        EncoderCallback encoderCallback;
        Executor executor;
        synchronized (lock) {
            encoderCallback = callback;
            executor = callbackExecutor;
        }
        if (encoderCallback != null) {
            executor.execute(() -> encoderCallback.onEncodeError(code, message, cause));
        }
    }
}
