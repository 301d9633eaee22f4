/*
 * Answers the device info channel: "getDeviceInfo" gives a map of the device's build values, the
 * package manager's features, the activity manager's low-RAM flag and the device name setting.
 */
package deviceinfo

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DeviceInfoHandler(
    private val packageManager: PackageManager,
    private val activityManager: ActivityManager,
    private val contentResolver: ContentResolver
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "getDeviceInfo") {
            result.notImplemented()
            return
        }
        result.success(
            mapOf(
                "brand" to Build.BRAND,
                "manufacturer" to Build.MANUFACTURER,
                "model" to Build.MODEL,
                "device" to Build.DEVICE,
                "name" to Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME),
                "version" to mapOf("sdkInt" to Build.VERSION.SDK_INT, "release" to Build.VERSION.RELEASE),
                "systemFeatures" to packageManager.systemAvailableFeatures.orEmpty().mapNotNull { it.name },
                "isLowRamDevice" to activityManager.isLowRamDevice
            )
        )
    }
}
