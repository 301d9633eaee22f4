/*
 * Marks a branch that must never run.
 */
package errors

object Unreachable {
    @JvmStatic
    fun fail() {
        throw IllegalStateException("Unreachable branch")
    }
}
