/*
 * A listener registered with a camera runtime by its owner.
 */
package camera.info

class ListenerEntry(@JvmField val owner: Any?)
