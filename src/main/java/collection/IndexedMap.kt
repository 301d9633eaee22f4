/*
 * A KeyValueMap whose entries are also read by index, handed on to androidx.collection.ArrayMap.
 */
package collection

import androidx.collection.ArrayMap

class IndexedMap(capacity: Int) : ArrayMap<Any?, Any?>(capacity), KeyValueMap
