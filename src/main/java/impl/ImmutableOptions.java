/*
 * A fixed copy of config options, taken from a builder's MutableOptions.
 */
package impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableOptions {
    public final Map<String, Object> values;

    private ImmutableOptions(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static ImmutableOptions from(MutableOptions options) {
        return new ImmutableOptions(options.values);
    }
}
