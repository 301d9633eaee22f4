/*
 * The plugin-side state of one audio player: its owner, audio config and rate, and what its
 * MediaPlayer last reported.
 */
package player

import android.content.Context
import playback.AudioConfig

class PlayerOwner(val context: Context)

class WrappedPlayer(val owner: PlayerOwner, var audioConfig: AudioConfig) {
  var rate = 1.0f
  var prepared = false
  var completed = false
  var seekCompleted = false
  var lastError: String? = null

  fun onPrepared() {
    prepared = true
  }

  fun onCompletion() {
    completed = true
  }

  fun onSeekComplete() {
    seekCompleted = true
  }

  fun onError(what: Int, extra: Int): Boolean {
    prepared = false
    lastError = "MediaPlayer error $what, $extra"
    return false
  }
}
