/*
 * Holds a value, empty until set.
 */
package holder

class DefaultHolder {
    @JvmField var value: Any? = null
}
