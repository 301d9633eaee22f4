/*
 * Delivers a take-picture request's outcome: once the capture is signalled, a final result completes it,
 * unless it was aborted.
 */
package processing;

import androidx.concurrent.futures.k_2;
import androidx.core.util.Preconditions;

public class RequestProcessor {
    public final CaptureRequest request;
    public final k_2<Void> captureSignal = new k_2<>();
    public volatile boolean aborted;
    public boolean complete;

    public RequestProcessor(CaptureRequest request) {
        this.request = request;
    }

    public void markComplete() {
        Preconditions.checkState(!complete, "The callback can only complete once.");
        complete = true;
    }
}
