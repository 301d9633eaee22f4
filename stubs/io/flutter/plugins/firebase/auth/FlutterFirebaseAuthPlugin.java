/*
 * Stand-in for the Firebase Auth Flutter plugin: resetAuthListeners is its reset after Firebase core is
 * initialised again, which drops the auth-state listeners of every app and then completes the task.
 */
package io.flutter.plugins.firebase.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterFirebaseAuthPlugin {
    public final Map<String, Object> authListeners = new ConcurrentHashMap<>();

    public static void resetAuthListeners(FlutterFirebaseAuthPlugin plugin, TaskCompletionSource<Void> taskCompletionSource) {
        plugin.authListeners.clear();
        taskCompletionSource.setResult(null);
    }
}
