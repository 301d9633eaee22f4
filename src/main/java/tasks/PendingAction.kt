/*
 * An action run once the future it waits for succeeds.
 */
package tasks

fun interface PendingAction {
    fun run()
}
