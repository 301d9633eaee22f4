/*
 * State and thread checks of the GL renderers.
 */
package camera.opengl;

import androidx.core.util.Preconditions;

/**
 * Guards for GL renderer calls: checkState throws IllegalStateException unless the initialized
 * flag equals the expected value, and checkThread throws unless it is called on the given GL
 * thread.
 */
public final class GlChecks {
    public static void checkState(boolean initialized, boolean expected) {
        Preconditions.checkState(initialized == expected, expected ? "OpenGlRenderer is not initialized" : "OpenGlRenderer is already initialized");
    }

    public static void checkThread(Thread glThread) {
        Preconditions.checkState(Thread.currentThread() == glThread, "Method call must be on the GL thread");
    }
}
