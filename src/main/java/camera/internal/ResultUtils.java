/*
 * Checks of input data handed to Dart: only null, booleans, numbers, strings and arrays pass.
 */
package camera.internal;

import java.util.Map;

public final class ResultUtils {
    public static void checkMap(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value != null && !(value instanceof Boolean || value instanceof Number || value instanceof String || value.getClass().isArray())) {
                throw new IllegalArgumentException("Key " + entry.getKey() + " has invalid type " + value.getClass());
            }
        }
    }
}
