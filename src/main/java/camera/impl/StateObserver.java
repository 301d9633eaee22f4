/*
 * Observes a camera's state and keeps the latest one.
 */
package camera.impl;

import androidx.lifecycle.Observer;

public final class StateObserver implements Observer<Object> {
    public Object state;

    @Override
    public void onChanged(Object value) {
        state = value;
    }
}
