/*
 * Provides a value of type T on request.
 */
package provider

fun interface ValueProvider<T> {
  fun get(): T
}
