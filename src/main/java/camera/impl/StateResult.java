/*
 * A value held by an observable.
 */
package camera.impl;

public final class StateResult {
    public final Object value;

    public StateResult(Object value) {
        this.value = value;
    }
}
