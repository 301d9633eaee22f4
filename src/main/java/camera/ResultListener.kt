/*
 * Listener for a render target's info, picked by kind: 24 hands it to the texture processor the target feeds.
 */
package camera

import androidx.core.util.Consumer
import camera.processing.TextureProcessor

class ResultListener(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Consumer<Any?> {
  override fun accept(value: Any?) {
    when (kind) {
      24 -> (target as TextureProcessor).inputInfo = value
    }
  }
}
