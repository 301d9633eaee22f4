/*
 * An element of a call context, found there by its key.
 */
package context

interface ContextElement

class ContextKey private constructor() {
  companion object {
    @JvmField val instance = ContextKey()
  }
}
