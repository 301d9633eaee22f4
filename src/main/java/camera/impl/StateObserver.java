/*
 * Observes a camera's state and keeps the latest one.
 */
package camera.impl;

import androidx.lifecycle.g0_2;

public final class StateObserver implements g0_2 {
    public Object state;

    @Override
    public void onChanged(Object value) {
        state = value;
    }
}
