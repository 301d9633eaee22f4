/*
 * An executor whose threads are flagged while they run one of its tasks (DispatchTask kind 23).
 */
package concurrency;

public final class FlaggedExecutor {
    public final ThreadLocal<Boolean> runningFlag = new ThreadLocal<>();
}
