/*
 * A media player as the audio plugin drives it.
 */
package player

import playback.AudioConfig
import playersource.Source

interface PlayerWrapper {
  fun applyConfig(config: AudioConfig)

  fun seek(position: Int)

  fun getCurrentPosition(): Int

  fun getDuration(): Int?

  fun setVolume(left: Float, right: Float)

  /**
   * Takes this package's Source, which applies itself to a MediaPlayer by setting its URL as the
   * data source.
   */
  fun setDataSource(source: Source)

  fun isEmptyMedia(): Boolean

  fun setSpeed(rate: Float)

  fun pause()

  fun prepare()

  fun release()

  fun reset()

  fun setLooping(looping: Boolean)

  fun start()

  fun stop()
}
