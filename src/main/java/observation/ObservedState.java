/*
 * A buffer provider's state: active while it hands out buffers.
 */
package observation;

public enum ObservedState {
    ACTIVE,
    INACTIVE
}
