/*
 * A value cell changed atomically, through STATE or compareAndSet.
 */
package atomic

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * The value is volatile so that plain reads see the latest write; STATE finds the field by the
 * name "value", so renaming the property breaks the updater.
 */
class StateCell(@Volatile @JvmField var value: Any?) {
    /**
     * The comparison is by reference, so this returns true only when the current value is the very
     * object passed as expect.
     */
    fun compareAndSet(expect: Any?, update: Any?): Boolean = STATE.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val STATE: AtomicReferenceFieldUpdater<StateCell, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateCell::class.java, Any::class.java, "value")
    }
}
