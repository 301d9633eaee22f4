/*
 * A deferred hand-off; mode 18 queues the runnable b on the executor a.
 */
package exec

import java.util.concurrent.Executor

class PostRunnable(private val mode: Int, private val a: Any?, private val b: Any?) : Runnable {
  override fun run() {
    if (mode == 18) (a as Executor).execute(b as Runnable)
  }
}
