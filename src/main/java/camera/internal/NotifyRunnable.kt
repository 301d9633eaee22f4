/*
 * The audio source's notices (3 amplitude, 4 error) are DispatchRunnable opcodes.
 */
package camera.internal

typealias NotifyRunnable = DispatchRunnable
