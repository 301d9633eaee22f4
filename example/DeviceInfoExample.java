/*
 * Plays the Flutter engine's part for DeviceInfoPlugin under Robolectric: attach, one
 * "getDeviceInfo" call on its channel, print the answer, detach.
 */
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import deviceinfo.DeviceInfoPlugin;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The binding carries the application context and the executor's binary messenger, which
        // the dispatch below also goes through to reach the plugin.
        DartExecutor dartExecutor = new DartExecutor();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, dartExecutor.getBinaryMessenger());
        DeviceInfoPlugin plugin = new DeviceInfoPlugin();
        // The plugin is attached before the dispatch so that it already holds the binding when the
        // call arrives.
        plugin.onAttachedToEngine(binding);
        // The channel and method names have to match the ones the plugin answers; the null
        // argument means the call carries no arguments, and whichever of the three outcomes comes
        // back is only printed.
        dartExecutor.dispatch("dev.fluttercommunity.plus/device_info", new MethodCall("getDeviceInfo", null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("getDeviceInfo -> " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("getDeviceInfo failed: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("getDeviceInfo not implemented");
            }
        });
        // The same binding that was attached is passed back on detach, which ends the run.
        plugin.onDetachedFromEngine(binding);
    }
}
