/*
 * Main-thread checks shared by the dispatchers and callbacks.
 */
package threads;

import android.os.Looper;

import androidx.core.util.Preconditions;

public final class ThreadChecks {
    public static boolean isMainThread() {
        // Compares against the main looper's thread, so it also works on threads that have no
        // Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void checkMainThread() {
        // Throws IllegalStateException with this message when called off the main thread.
        Preconditions.checkState(isMainThread(), "Not in application's main thread");
    }
}
