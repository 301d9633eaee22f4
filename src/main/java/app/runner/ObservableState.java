/*
 * An observable whose state is held in a live data of StateResult values.
 */
package app.runner;

public final class ObservableState {
    public final Object liveData;

    public ObservableState(Object liveData) {
        this.liveData = liveData;
    }
}
