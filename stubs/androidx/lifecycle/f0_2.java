/*
 * Stand-in for a renamed androidx.lifecycle LiveData: a value with observers, active while it has any;
 * setValue runs on the main thread, postValue hands the value to it.
 */
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class f0_2 {
    private final Set<g0_2> observers = new LinkedHashSet<>();
    private Object value;
    int version;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        version++;
        for (g0_2 observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public void postValue(Object value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    public void observeForever(g0_2 observer) {
        if (!observers.add(observer)) {
            return;
        }
        if (observers.size() == 1) {
            onActive();
        }
        if (version > 0) {
            observer.onChanged(value);
        }
    }

    public void removeObserver(g0_2 observer) {
        if (observers.remove(observer) && observers.isEmpty()) {
            onInactive();
        }
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
