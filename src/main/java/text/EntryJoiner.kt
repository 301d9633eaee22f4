/*
 * Joins map entries as key=value parts with a separator.
 */
package text

class EntryJoiner(@JvmField val separator: CharSequence) {
    companion object {
        @JvmStatic
        fun toText(part: Any?): CharSequence = part as? CharSequence ?: part.toString()
    }
}
