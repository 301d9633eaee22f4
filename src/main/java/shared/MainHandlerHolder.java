/*
 * Holds the process-wide main-thread executor that CameraUtils.mainHandlerExecutor creates.
 */
package shared;

public final class MainHandlerHolder {
    public static MainHandlerExecutor instance;
}
