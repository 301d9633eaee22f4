/*
 * Creation of a camera component: its states, the initializer that starts it, and the suspended
 * step's frame.
 */
package camera.core

import app.callback.MultiCallback
import continuation.ContinuationFrame

enum class CreationState { PENDING, CREATING, CREATED }

interface Initializer

class CreateContinuation(@JvmField val owner: MultiCallback, @JvmField val completion: ContinuationFrame?) : ContinuationFrame {
    @JvmField var label = 0
    @JvmField var result: Any? = null
}
