/*
 * Stand-in for the Flutter engine's Dart callback lookup: the callbacks the Dart side registered, by handle.
 */
package io.flutter.view;

import java.util.HashMap;
import java.util.Map;

public final class FlutterCallbackInformation {
    public static final Map<Long, FlutterCallbackInformation> registered = new HashMap<>();
    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    public FlutterCallbackInformation(String callbackName, String callbackClassName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackClassName = callbackClassName;
        this.callbackLibraryPath = callbackLibraryPath;
    }

    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return registered.get(handle);
    }
}
