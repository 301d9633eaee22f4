/*
 * Runs its tasks one after another on a backing executor, in the order they were queued.
 */
package exec

import common.SequentialExecutor
import java.util.concurrent.Executor

class SerialTaskExecutor(backing: Executor) {
  private val tasks = SequentialExecutor(backing)

  fun executeTask(task: Runnable) = tasks.execute(task)
}
