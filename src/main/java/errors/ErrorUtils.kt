/*
 * Error helpers.
 */
package errors

import java.io.IOException

object ErrorUtils {
  /**
   * Returns Nothing, so it can stand where any value is expected.
   */
  fun rethrowAsIo(message: String, cause: Throwable): Nothing = throw IOException(message, cause)
}
