/*
 * The completion sources whose tasks have not yet completed.
 */
package tasks

import com.google.android.gms.tasks.TaskCompletionSource

class TaskTracker {
  val lock = Any()
  val pending = HashSet<TaskCompletionSource<*>>()
}
