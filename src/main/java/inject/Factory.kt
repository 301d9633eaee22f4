/*
 * Provides an object on request.
 */
package inject

interface Factory {
  fun get(): Any?
}
