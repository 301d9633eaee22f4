/*
 * The workmanager plugin as registered on a background engine; linked to the worker the engine runs for.
 */
package workmanager.bridge;

import dev.fluttercommunity.workmanager.BackgroundWorker;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class BridgePlugin implements FlutterPlugin {
    public BackgroundWorker worker;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
