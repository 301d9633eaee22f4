/*
 * Stand-in for the Flutter engine's loader: knows where the app's Flutter assets are.
 */
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String flutterAssetsDir = "flutter_assets";

    public String findAppBundlePath() {
        return flutterAssetsDir;
    }
}
