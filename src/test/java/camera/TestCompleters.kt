/* Test helper: a completer with the future it completes. */
package camera

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

fun completer(): Pair<CallbackToFutureAdapter.Completer<Any?>, ListenableFuture<Any?>> {
  lateinit var completer: CallbackToFutureAdapter.Completer<Any?>
  val future = CallbackToFutureAdapter.getFuture { completer = it; "test" }
  return completer to future
}
