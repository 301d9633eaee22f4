/*
 * What a video encoder supports: its bitrate range.
 */
package encoder

import android.util.Range

class VideoEncoderInfo(private val bitrateRange: Range<Int>) {
  fun getSupportedBitrateRange(): Range<Int> = bitrateRange
}
