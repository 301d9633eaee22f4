/*
 * One image being processed for a take-picture request: its id, the tag it gives its capture stages, and
 * the processor that delivers the outcome.
 */
package processing;

import java.util.List;

public class ProcessingRequest {
    public final int requestId;
    public final RequestProcessor processor;
    public final String tagBundleKey;
    public final List<Integer> stageIds;

    public ProcessingRequest(int requestId, RequestProcessor processor, String tagBundleKey, List<Integer> stageIds) {
        this.requestId = requestId;
        this.processor = processor;
        this.tagBundleKey = tagBundleKey;
        this.stageIds = stageIds;
    }
}
