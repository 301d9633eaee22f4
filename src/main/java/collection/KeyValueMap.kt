/*
 * A mutable map of any keys to any values.
 */
package collection

interface KeyValueMap : MutableMap<Any?, Any?>
