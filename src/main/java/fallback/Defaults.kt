/*
 * The shared default objects a TaskHandler holds when it is built from its kind alone.
 */
package fallback

class PrimaryDefault private constructor() {
  companion object {
    @JvmField val instance = PrimaryDefault()
  }
}

class SecondaryDefault private constructor() {
  companion object {
    @JvmField val instance = SecondaryDefault()
  }
}
