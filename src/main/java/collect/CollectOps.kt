/*
 * Collection helpers for the feature-group search, handed on to the Kotlin standard library.
 */
package collect

object EmptyValues {
    @JvmField val EMPTY: Any = emptyList<Any?>()
}

object SetOps {
    fun union(set: Set<*>, other: Collection<*>): Set<*> = set.union(other)
}

object SizeOps {
    fun sizeHint(items: Iterable<*>, default: Int): Int = if (items is Collection<*>) items.size else default
}

object ListOps {
    fun distinct(items: Iterable<*>): List<*> = items.distinct()

    fun toList(items: Any?): Any = (items as Iterable<*>).toList()

    fun plusElement(element: Any?, items: Collection<*>): List<*> = items.plusElement(element)
}
