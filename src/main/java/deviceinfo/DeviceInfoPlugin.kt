/*
 * Registers a Flutter plugin that, when attached to an engine, opens a method channel and sends
 * its calls to a DeviceInfoHandler built from the application context's package manager, activity
 * manager and content resolver. Detaching clears the handler, so calls stop reaching it.
 */
package deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class DeviceInfoPlugin : FlutterPlugin {
    /**
     * Assigned only in onAttachedToEngine, so a detach without an earlier attach would throw
     * because the property is still uninitialized.
     */
    lateinit var methodChannel : MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger: BinaryMessenger = flutterPluginBinding.binaryMessenger
        val context: Context = flutterPluginBinding.applicationContext

        methodChannel = MethodChannel(messenger, "dev.fluttercommunity.plus/device_info")
        val packageManager: PackageManager = context.packageManager
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val contentResolver = context.contentResolver
        val handler = DeviceInfoHandler(packageManager, activityManager, contentResolver)

        methodChannel.setMethodCallHandler(handler)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
    }
}
