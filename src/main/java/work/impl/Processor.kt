/*
 * Runs units of work: keeps each started token with its runtime extras until it is stopped.
 */
package work.impl

import camera.CameraUtils

class Processor {
  val running = HashMap<StartToken, Any?>()

  fun startWork(token: StartToken, extras: Any?): Boolean = synchronized(running) {
    if (running.containsKey(token)) return false
    running[token] = extras
    true
  }

  fun stopWork(token: StartToken, reason: Int): Boolean = synchronized(running) {
    CameraUtils.logDebug("Processor", "Processor stopping ${token.id} (reason $reason)")
    if (!running.containsKey(token)) return false
    running.remove(token)
    true
  }
}
