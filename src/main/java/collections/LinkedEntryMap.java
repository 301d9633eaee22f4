/*
 * A map that keeps its entries in the order they were added.
 */
package collections;

import java.util.LinkedHashMap;

public class LinkedEntryMap extends LinkedHashMap<Object, Object> {
}
