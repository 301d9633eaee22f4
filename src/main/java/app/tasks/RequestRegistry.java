/*
 * The requests still being tracked; DispatchTask kind 0 removes one.
 */
package app.tasks;

import java.util.Collection;
import java.util.HashSet;

public final class RequestRegistry {
    public final Collection<TrackedRequest> requests = new HashSet<>();
}
