/*
 * Answers the device info channel: "getDeviceInfo" gives a map built from android.os.Build, the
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
        val version = mapOf(
            "sdkInt" to Build.VERSION.SDK_INT,
            "release" to Build.VERSION.RELEASE,
            "codename" to Build.VERSION.CODENAME,
            "incremental" to Build.VERSION.INCREMENTAL,
            "securityPatch" to Build.VERSION.SECURITY_PATCH
        )
        result.success(
            mapOf(
                "board" to Build.BOARD,
                "bootloader" to Build.BOOTLOADER,
                "brand" to Build.BRAND,
                "device" to Build.DEVICE,
                "display" to Build.DISPLAY,
                "fingerprint" to Build.FINGERPRINT,
                "hardware" to Build.HARDWARE,
                "host" to Build.HOST,
                "id" to Build.ID,
                "manufacturer" to Build.MANUFACTURER,
                "model" to Build.MODEL,
                "product" to Build.PRODUCT,
                "name" to deviceName(),
                "supportedAbis" to Build.SUPPORTED_ABIS.toList(),
                "tags" to Build.TAGS,
                "type" to Build.TYPE,
                "isPhysicalDevice" to !isEmulator(),
                "systemFeatures" to packageManager.systemAvailableFeatures.mapNotNull { it.name },
                "isLowRamDevice" to activityManager.isLowRamDevice,
                "version" to version
            )
        )
    }

    private fun deviceName(): String? =
        if (Build.VERSION.SDK_INT >= 25) Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME) else null

    private fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator") ||
            Build.PRODUCT.contains("simulator")
}
