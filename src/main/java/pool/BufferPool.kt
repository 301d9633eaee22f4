/*
 * A list of pooled buffers that can be sealed against changes.
 */
package pool

/**
 * Each overridden mutator calls checkMutable first, so once readOnly is set those calls throw
 * while reads still work.
 */
class BufferPool(capacity: Int) : ArrayList<Any?>(capacity) {
  @JvmField
  var readOnly = false

  fun checkMutable() {
    // check throws IllegalStateException with this message before ArrayList changes, so a sealed
    // pool keeps its contents.
    check(!readOnly) { "BufferPool is read-only" }
  }

  override fun add(element: Any?): Boolean {
    checkMutable()
    return super.add(element)
  }

  override fun add(index: Int, element: Any?) {
    checkMutable()
    super.add(index, element)
  }

  override fun addAll(elements: Collection<Any?>): Boolean {
    checkMutable()
    return super.addAll(elements)
  }

  override fun addAll(index: Int, elements: Collection<Any?>): Boolean {
    checkMutable()
    return super.addAll(index, elements)
  }

  override fun set(index: Int, element: Any?): Any? {
    checkMutable()
    return super.set(index, element)
  }

  override fun removeAt(index: Int): Any? {
    checkMutable()
    return super.removeAt(index)
  }

  override fun remove(element: Any?): Boolean {
    checkMutable()
    return super.remove(element)
  }

  override fun clear() {
    checkMutable()
    super.clear()
  }

  companion object {
    /**
     * A shared sealed pool with capacity 0; an add or even a clear on it throws, so no caller can
     * grow the shared instance.
     */
    @JvmField
    val EMPTY = BufferPool(0).apply { readOnly = true }
  }
}
