/*
 * The device quirks that apply to this device, looked up by class.
 */
package quirks

import androidx.camera.camera2.compat.quirk.StillCaptureFlashStopRepeatingQuirk

class ExtensionRegistry(private val extensions: List<Any>) {
  fun getExtension(type: Class<*>): Any? = extensions.firstOrNull { type.isInstance(it) }

  companion object {
    @JvmStatic
    fun current(): ExtensionRegistry = ExtensionRegistry(
      listOfNotNull(StillCaptureFlashStopRepeatingQuirk().takeIf { StillCaptureFlashStopRepeatingQuirk.load() })
    )
  }
}
