/*
 * Process-wide executor that runs each task at once on the calling thread.
 */
package shared;

import java.util.concurrent.Executor;

public final class DefaultRegistry implements Executor {
    public static DefaultRegistry instance;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
