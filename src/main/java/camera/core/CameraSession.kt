/*
 * A camera session: its runtime and context, the use cases bound per owner, and its start and
 * shutdown futures.
 */
package camera.core

import com.google.common.util.concurrent.ListenableFuture
import futures.ImmediateFuture

class CameraSession {
    @JvmField var cameraRuntime: Any? = null
    @JvmField var context: Any? = null
    @JvmField val lock = Any()
    @JvmField var initFuture: ListenableFuture<*>? = null
    @JvmField var shutdownFuture: ListenableFuture<*> = ImmediateFuture.NULL_FUTURE
    @JvmField val useCaseMap = HashMap<Any?, ArrayList<Any?>>()
    @JvmField val activeSet = HashSet<Any?>()

    fun update(runtime: Any?, context: Any?) {
        synchronized(lock) {
            cameraRuntime = runtime
            this.context = context
        }
    }
}
