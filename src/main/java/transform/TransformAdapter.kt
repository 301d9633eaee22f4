/*
 * A transform wrapping the caller's one, with the adapter's own state and label.
 */
package transform

import function.Transform

class TransformAdapter(@JvmField val collector: Transform, @JvmField val state: Any?, @JvmField val label: Int) : Transform
