/*
 * Runs tasks on its handler; as a one-shot timer it also holds the action, the started flag and the
 * trigger that fires the action.
 */
package app.runner;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunner implements Executor {
    public Handler handler;
    public Runnable action;
    public AtomicBoolean started;
    public Runnable trigger;

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
