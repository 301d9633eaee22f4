/*
 * How a player plays: audio usage and content type, and whether it keeps the device awake.
 */
package playback

import android.media.AudioAttributes

class AudioConfig(private val usage: Int, private val contentType: Int, val stayAwake: Boolean) {
  fun buildAttributes(): AudioAttributes =
    AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build()
}
