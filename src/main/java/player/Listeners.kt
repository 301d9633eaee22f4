/*
 * MediaPlayer listeners that hand each event on to the wrapped player.
 */
package player

import android.media.MediaPlayer

class PreparedListener(private val player: WrappedPlayer) : MediaPlayer.OnPreparedListener {
  /**
   * Each listener keeps only the WrappedPlayer and ignores the MediaPlayer argument.
   */
  override fun onPrepared(mp: MediaPlayer) = player.onPrepared()
}

class CompletionListener(private val player: WrappedPlayer) : MediaPlayer.OnCompletionListener {
  override fun onCompletion(mp: MediaPlayer) = player.onCompletion()
}

class SeekCompleteListener(private val player: WrappedPlayer) : MediaPlayer.OnSeekCompleteListener {
  override fun onSeekComplete(mp: MediaPlayer) = player.onSeekComplete()
}

class ErrorListener(private val player: WrappedPlayer) : MediaPlayer.OnErrorListener {
  /**
   * Passes on WrappedPlayer.onError's false, so MediaPlayer treats the error as unhandled and then
   * calls its completion listener.
   */
  override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean = player.onError(what, extra)
}

class BufferingUpdateListener : MediaPlayer.OnBufferingUpdateListener {
  /**
   * Buffering progress is dropped; no state records the percent.
   */
  override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {}
}
