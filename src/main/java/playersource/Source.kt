/*
 * A media source given by a URL or file path.
 */
package playersource

import android.media.MediaPlayer

class Source(private val url: String) {
  fun applyTo(player: MediaPlayer) {
    player.setDataSource(url)
  }
}
