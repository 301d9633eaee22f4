/*
 * Observer that hands each value on to a consumer.
 */
package workmanager.bridge;

import androidx.core.util.Consumer;
import androidx.lifecycle.Observer;

public final class ObserverAdapter implements Observer<Object> {
    private final Consumer<Object> consumer;

    public ObserverAdapter(Consumer<Object> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onChanged(Object value) {
        consumer.accept(value);
    }
}
