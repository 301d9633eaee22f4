/*
 * Runs its tasks one after another on a backing executor, in the order they were queued.
 */
package exec

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialTaskExecutor(private val backing: Executor) {
  private val tasks = ArrayDeque<Runnable>()
  private var active: Runnable? = null

  fun executeTask(task: Runnable) = synchronized(tasks) {
    tasks.add(Runnable {
      try {
        task.run()
      } finally {
        scheduleNext()
      }
    })
    if (active == null) scheduleNext()
  }

  private fun scheduleNext() = synchronized(tasks) {
    active = tasks.poll()
    active?.let(backing::execute)
  }
}
