/*
 * The result of a step that gives no value.
 */
package result

class VoidResult private constructor() {
    companion object {
        @JvmField val INSTANCE = VoidResult()
    }
}
