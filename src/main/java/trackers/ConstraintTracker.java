/*
 * Tracks one constraint's current state (network, battery, storage, ...).
 */
package trackers;

public class ConstraintTracker {
    public volatile Object currentState;

    public ConstraintTracker(Object currentState) {
        this.currentState = currentState;
    }
}
