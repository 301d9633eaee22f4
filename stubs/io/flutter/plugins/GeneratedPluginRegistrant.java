/*
 * The app's generated plugin list, as the Flutter tool writes it: the workmanager bridge.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import workmanager.bridge.BridgePlugin;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine engine) {
        engine.getPlugins().add(new BridgePlugin());
    }
}
