/*
 * Delivers a take-picture request's outcome: once the capture is signalled, a final result completes it,
 * unless it was aborted. The capture signal is a future with its completer.
 */
package processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;

import com.google.common.util.concurrent.ListenableFuture;

public class RequestProcessor {
    public final CaptureRequest request;
    public final CaptureSignal captureSignal = new CaptureSignal();
    public volatile boolean aborted;
    public boolean complete;

    public RequestProcessor(CaptureRequest request) {
        this.request = request;
    }

    public void markComplete() {
        Preconditions.checkState(!complete, "The callback can only complete once.");
        complete = true;
    }

    public static final class CaptureSignal {
        public CallbackToFutureAdapter.Completer<Void> completer;
        public final ListenableFuture<Void> future = CallbackToFutureAdapter.getFuture(completer -> {
            this.completer = completer;
            return "captureSignal";
        });
    }
}
