/*
 * Process-wide compat logger, created once by CameraUtils.compatLogger with its minimum level.
 */
package shared;

public final class CompatLogger {
    public static CompatLogger instance;

    public final int level;

    public CompatLogger(int level) {
        this.level = level;
    }
}
