/*
 * Stand-in for the Firebase core Flutter plugin: the Firebase apps by name; deleteApp deletes the named app
 * and completes the task, or fails it when there is no such app.
 */
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterFirebaseCorePlugin {
    public static final Map<String, Object> apps = new ConcurrentHashMap<>();

    public static void deleteApp(TaskCompletionSource<Void> taskCompletionSource, String appName) {
        if (apps.remove(appName) == null) {
            taskCompletionSource.setException(new IllegalStateException("FirebaseApp with name " + appName + " doesn't exist."));
        } else {
            taskCompletionSource.setResult(null);
        }
    }
}
