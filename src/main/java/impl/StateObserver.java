/*
 * Observes a buffer provider's state.
 */
package impl;

import observation.ObservedState;

public interface StateObserver {
    void onNewData(ObservedState state);
}
