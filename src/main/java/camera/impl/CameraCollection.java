/*
 * Cameras being released together; the completer is told when the last one is done.
 */
package camera.impl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.Set;

public final class CameraCollection {
    public final Object lock = new Object();
    public final Set<CameraUnit> releasing = new HashSet<>();
    public CallbackToFutureAdapter.Completer<Void> releaseCompleter;
    public ListenableFuture<Void> releaseFuture;
}
