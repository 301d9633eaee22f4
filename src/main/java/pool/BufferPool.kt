/*
 * A list of pooled buffers that can be sealed against changes.
 */
package pool

class BufferPool(capacity: Int) : ArrayList<Any?>(capacity) {
  @JvmField
  var readOnly = false

  fun checkMutable() {
    check(!readOnly) { "BufferPool is read-only" }
  }

  companion object {
    @JvmField
    val EMPTY = BufferPool(0).apply { readOnly = true }
  }
}
