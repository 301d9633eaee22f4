/*
 * Finishes a camera runtime shutdown (kind 24): after the work already posted to the runtime's handler,
 * a scheduler thread of its own is quit and the shutdown future completes.
 */
package app.runner;

import android.os.Looper;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.internal.CameraRuntime;

public final class ShutdownResolver implements CallbackToFutureAdapter.Resolver<Object> {
    private final CameraRuntime runtime;

    public ShutdownResolver(CameraRuntime runtime, int kind) {
        this.runtime = runtime;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        runtime.handler.post(() -> {
            Looper looper = runtime.handler.getLooper();
            if (looper != Looper.getMainLooper()) {
                looper.quitSafely();
            }
            completer.set(null);
        });
        return "CameraRuntime shutdown";
    }
}
