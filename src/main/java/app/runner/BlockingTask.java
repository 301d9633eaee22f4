/*
 * A task that another thread waits for: DispatchTask kind 15 runs it and then counts down a latch.
 */
package app.runner;

public interface BlockingTask {
    void run();
}
