/*
 * Audio settings helpers.
 */
package audioutil

import android.util.Rational

object AudioUtils {
  class SampleRates(val captureRate: Int, val encodeRate: Int)

  // The capture rate is the one asked for; captureToEncode (capture:encode) scales it to the encode rate.
  fun resolveSampleRates(rate: Int, channels: Int, captureToEncode: Rational): SampleRates =
    SampleRates(rate, rate * captureToEncode.denominator / captureToEncode.numerator)
}
