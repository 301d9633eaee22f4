/*
 * Told an observable's values and errors.
 */
package camera.impl;

public interface ValueObserver {
    void onValue(Object value);

    void onError(Throwable error);
}
