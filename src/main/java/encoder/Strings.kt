/*
 * String helpers.
 */
package encoder

object Strings {
  /**
   * Joins in argument order, so ("en", "co", "der") gives "encoder".
   */
  fun concat(a: String, b: String, c: String): String = a + b + c
}
