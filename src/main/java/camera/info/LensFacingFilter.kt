/*
 * Picks cameras by lens facing.
 */
package camera.info

class LensFacingFilter(@JvmField val lensFacing: Int)
