/*
 * Future helpers, handed on to Guava's Futures.
 */
package futures;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class FutureUtils {
    /**
     * Adapts this package's callback to Guava's, so callers never name Guava's interface;
     * onSuccess or onFailure runs on the given executor once the future is done.
     */
    public static <V> void addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor executor) {
        Futures.addCallback(future, new com.google.common.util.concurrent.FutureCallback<V>() {
            @Override
            public void onSuccess(V result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        }, executor);
    }

    public static <V> ListenableFuture<V> nonCancellationPropagating(ListenableFuture<V> future) {
        // The returned future carries the input's result, but cancelling it leaves the input
        // future running.
        return Futures.nonCancellationPropagating(future);
    }
}
