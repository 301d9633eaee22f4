/*
 * A deferred hand-off; mode 18 queues the task on the executor.
 */
package exec

import java.util.concurrent.Executor

class PostRunnable(private val mode: Int, private val executor: Any?, private val task: Any?) : Runnable {
  override fun run() {
    if (mode == 18) (executor as Executor).execute(task as Runnable)
  }
}
