/*
 * A surface provided later, terminated when its future completes; counts the surfaces created and in use.
 */
package camera.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import camera.CameraUtils;

public class DeferredSurface {
    /**
     * Both counters are shared by all instances, and each constructor raises both by one.
     */
    public static final AtomicInteger USED_COUNT = new AtomicInteger();
    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger();
    public final Object lock = new Object();
    public final Future<?> terminationFuture;
    public boolean closed;
    public int useCount;

    public DeferredSurface(Future<?> terminationFuture) {
        this.terminationFuture = terminationFuture;
        // The counts after the increment are logged; if both stood at 2 before, the log shows
        // total_surfaces=3, used_surfaces=3.
        printCounts(USED_COUNT.incrementAndGet(), TOTAL_COUNT.incrementAndGet(), "Surface created");
    }

    /**
     * The parameters come in the order used, total, but the message prints total first.
     */
    public void printCounts(int used, int total, String reason) {
        CameraUtils.logDebug("DeferrableSurface", reason + "[total_surfaces=" + total + ", used_surfaces=" + used + "](" + this + ")");
    }
}
