/*
 * A listener registration; a retained one outlives release.
 */
package camera.core

class Registration(@JvmField val retained: Boolean)
