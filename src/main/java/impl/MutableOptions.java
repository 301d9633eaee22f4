/*
 * Config options being collected by a builder: values by option key.
 */
package impl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableOptions {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void insertOption(String key, Object value) {
        values.put(key, value);
    }
}
