/*
 * An encoder's byte-buffer input: hands out the codec's free input buffers, tracked by the encoder until
 * they end, and keeps the observers of its state with their executors.
 */
package encoder;

import android.media.MediaCodec;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import camera.internal.DispatchRunnable;
import impl.StateObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acquires encoder input buffers as futures and keeps its state observers with their executors.
 * acquireBuffer registers the future's completer with the encoder as pending. It completes that
 * completer before returning, with a tracked buffer when the codec has one free, or else with an
 * exception.
 */
public class BufferProvider {
    public final Map<StateObserver, Executor> observers = new ConcurrentHashMap<>();
    private final Encoder encoder;
    private final MediaCodec codec;

    public BufferProvider(Encoder encoder, MediaCodec codec) {
        this.encoder = encoder;
        this.codec = codec;
    }

    public ListenableFuture<InputBuffer> acquireBuffer() {
        // getFuture runs the resolver at once, so the completer is already in completerRef when it
        // is read below; the returned string only labels the future.
        AtomicReference<CallbackToFutureAdapter.Completer<InputBuffer>> completerRef = new AtomicReference<>();
        ListenableFuture<InputBuffer> future = CallbackToFutureAdapter.getFuture(completer -> {
            completerRef.set(completer);
            return "acquireBuffer";
        });
        CallbackToFutureAdapter.Completer<InputBuffer> completer = completerRef.get();
        encoder.pendingCompleters.add(completer);
        future.addListener(new DispatchRunnable(15, encoder, completer), encoder.executor);
        // Waits up to 10,000 microseconds, which is 10 ms, for a free input buffer; a negative
        // index means none came in time.
        int index = codec.dequeueInputBuffer(10_000);
        if (index < 0) {
            completer.setException(new IllegalStateException("No free input buffer in the codec"));
        } else {
            InputBufferImpl buffer = new InputBufferImpl(codec, index);
            encoder.inputBuffers.add(buffer);
            // When the buffer terminates, DispatchRunnable kind 16 runs with it on the encoder's
            // executor.
            buffer.getTerminationFuture().addListener(new DispatchRunnable(16, encoder, buffer), encoder.executor);
            completer.set(buffer);
        }
        return future;
    }
}
