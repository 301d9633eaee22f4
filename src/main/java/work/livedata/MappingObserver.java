/*
 * Maps each value of a source on the task runner and posts it to the output live data when it differs
 * from the last one posted.
 */
package work.livedata;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.Observer;

import app.runner.TaskRunner;
import functions.Mapper;

public final class MappingObserver implements Observer<Object> {
    private final TaskRunner runner;
    private final Object lock;
    private final Mapper mapper;
    private final e0_2 output;
    private Object previous;

    public MappingObserver(TaskRunner runner, Object lock, Mapper mapper, e0_2 output) {
        this.runner = runner;
        this.lock = lock;
        this.mapper = mapper;
        this.output = output;
    }

    @Override
    public void onChanged(Object value) {
        runner.execute(() -> {
            synchronized (lock) {
                Object mapped = mapper.apply(value);
                if (previous == null || !previous.equals(mapped)) {
                    previous = mapped;
                    output.postValue(mapped);
                }
            }
        });
    }
}
